/*
 * Wraps a result, a message and a CourseSearchPage whose page list reuses
 * CourseListResponse.CoursePage.CourseItem, so a search row and a course list row are the same
 * type and the same code can read both.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of course search results, rows shared with CourseListResponse.
 */
public class CourseSearchResponse implements Serializable {
    private String result;
    private String message;
    private CourseSearchPage data;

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

    public CourseSearchPage getData() {
        return data;
    }

    public void setData(CourseSearchPage data) {
        this.data = data;
    }

    /**
     * One page of courses.
     */
    public static class CourseSearchPage implements Serializable {
        /**
         * getPage hands back this same list, not a copy, so edits through it change this page; it
         * is null until set.
         */
        private List<CourseListResponse.CoursePage.CourseItem> page;

        public List<CourseListResponse.CoursePage.CourseItem> getPage() {
            return page;
        }

        public void setPage(List<CourseListResponse.CoursePage.CourseItem> page) {
            this.page = page;
        }
    }
}
