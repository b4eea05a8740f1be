/*
 * Wraps a page of recommended course records under a result and message. The item type adds
 * nothing of its own and takes all its fields and accessors from
 * DianboListEntity.DataBean.PageBean, so any change there changes what this reply holds. A caller
 * reads getData().getPage(), which may be null or empty.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of courses recommended beside a live course.
 */
public class CourseListResponse3 implements Serializable {
    private String result;
    private String message;
    private CourseListData data;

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

    public CourseListData getData() {
        return data;
    }

    public void setData(CourseListData data) {
        this.data = data;
    }

    /**
     * One page of courses.
     */
    public static class CourseListData implements Serializable {
        /**
         * Items are typed as the subclass, so code that expects the base record type can take them
         * directly.
         */
        private List<CourseListItem> page;

        public List<CourseListItem> getPage() {
            return page;
        }

        public void setPage(List<CourseListItem> page) {
            this.page = page;
        }

        /**
         * A recommended course.
         */
        public static class CourseListItem extends DianboListEntity.DataBean.PageBean {
        }
    }
}
