/*
 * Wraps a result, a message and a DataBean holding a list of PageBean rows. Each row extends
 * DianboListEntity.DataBean.PageBean, so it carries every video course field from there and adds
 * only sellType. Code that takes the parent row type accepts these rows too.
 */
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
        public static class PageBean extends DianboListEntity.DataBean.PageBean {
            /**
             * Kept as a raw String; nothing here checks it against the two values named above, so
             * any other text passes through unchanged.
             */
            private String sellType;

            public String getSellType() {
                return sellType;
            }

            public void setSellType(String sellType) {
                this.sellType = sellType;
            }
        }
    }
}
