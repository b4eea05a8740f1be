/*
 * Models a reply carrying one page of live courses as data.page, a list of PageBean. Each PageBean
 * holds a course's display data, two prices, two int flags and an embedded teacher. All values are
 * only stored and returned; no method here compares prices or parses the start time. Every nested
 * class is Serializable, so one course can be serialized on its own or the whole page together.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of upcoming live courses.
 */
public class LiveListEntity implements Serializable {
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
     * One page of live courses.
     */
    public static class DataBean implements Serializable {
        /**
         * getPage returns this same list reference, so sorting it or removing from it through the
         * getter changes the stored data.
         */
        private List<PageBean> page;

        public List<PageBean> getPage() {
            return page;
        }

        public void setPage(List<PageBean> page) {
            this.page = page;
        }

        /**
         * A live course.
         */
        public static class PageBean implements Serializable {
            private int id;
            private String name;
            private String logo;
            /**
             * Kept as the raw string; nothing here parses it, so any formatting or comparison is
             * left to callers.
             */
            private String liveBeginTime;
            private int lookCount;
            /**
             * currentPrice and sourcePrice are separate doubles; a difference such as 0.3 - 0.1
             * gives 0.19999999999999998 in double arithmetic, so round any derived saving before
             * showing it.
             */
            private double currentPrice;
            private double sourcePrice;
            /**
             * isPay and alreadyBuy are plain ints whose codes are not decoded here; both read 0
             * when never set, the same as an explicit 0.
             */
            private int isPay;
            private int alreadyBuy;
            /**
             * Null when unset, so getEduTeacher().getTeacherName() needs a null check first.
             */
            private EduTeacher eduTeacher;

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

            public String getLiveBeginTime() {
                return liveBeginTime;
            }

            public void setLiveBeginTime(String liveBeginTime) {
                this.liveBeginTime = liveBeginTime;
            }

            public int getLookCount() {
                return lookCount;
            }

            public void setLookCount(int lookCount) {
                this.lookCount = lookCount;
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

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getAlreadyBuy() {
                return alreadyBuy;
            }

            public void setAlreadyBuy(int alreadyBuy) {
                this.alreadyBuy = alreadyBuy;
            }

            public EduTeacher getEduTeacher() {
                return eduTeacher;
            }

            public void setEduTeacher(EduTeacher eduTeacher) {
                this.eduTeacher = eduTeacher;
            }

            /**
             * The course's teacher.
             */
            public static class EduTeacher implements Serializable {
                private String teacherName;

                public String getTeacherName() {
                    return teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
                }
            }
        }
    }
}
