package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of courses recommended beside a video course.
 */
public class DianboCourseTuijianEntity implements Serializable {
    private String result;
    private String message;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of courses.
     */
    public static class DataBean implements Serializable {
        private List<PageBean> page;

        public List<PageBean> getPage() {
            return page;
        }

        public void setPage(List<PageBean> page) {
            this.page = page;
        }

        /**
         * A recommended course; sell type COURSE or LECTURECOURSE.
         */
        public static class PageBean implements Serializable {
            private int id;
            private String name;
            private String logo;
            private double currentPrice;
            private double sourcePrice;
            private int pagePlaycount;
            private int isPay;
            private int isFree;
            private int alreadyBuy;
            private String sellType;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getSourcePrice() {
                return sourcePrice;
            }

            public void setSourcePrice(double sourcePrice) {
                this.sourcePrice = sourcePrice;
            }

            public int getPagePlaycount() {
                return pagePlaycount;
            }

            public void setPagePlaycount(int pagePlaycount) {
                this.pagePlaycount = pagePlaycount;
            }

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getIsFree() {
                return isFree;
            }

            public void setIsFree(int isFree) {
                this.isFree = isFree;
            }

            public int getAlreadyBuy() {
                return alreadyBuy;
            }

            public void setAlreadyBuy(int alreadyBuy) {
                this.alreadyBuy = alreadyBuy;
            }

            public String getSellType() {
                return sellType;
            }

            public void setSellType(String sellType) {
                this.sellType = sellType;
            }
        }
    }
}
