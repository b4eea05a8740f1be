/*
 * Tells whether the special-offer course is switched on and gives the two image URLs for its
 * dialog, inside a result and message envelope. It has plain getters and setters only.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply to PRE_COURSE_URL: whether the special-offer course is on ("0") and its dialog images.
 */
public class PreCourseResult implements Serializable {
    private String result;
    private String message;
    private PreCourse data;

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

    public PreCourse getData() {
        return data;
    }

    public void setData(PreCourse data) {
        this.data = data;
    }

    /**
     * Switch and image URLs.
     */
    public static class PreCourse implements Serializable {
        /**
         * A String, so test it with "0".equals(...); that way a null value reads as off rather
         * than throwing.
         */
        private String preCourseOnOff;
        /**
         * The URLs are kept as text and are null unless set, so load them only after a null check.
         */
        private String coverUrl;
        private String onclickUrl;

        public String getPreCourseOnOff() {
            return preCourseOnOff;
        }

        public void setPreCourseOnOff(String preCourseOnOff) {
            this.preCourseOnOff = preCourseOnOff;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getOnclickUrl() {
            return onclickUrl;
        }

        public void setOnclickUrl(String onclickUrl) {
            this.onclickUrl = onclickUrl;
        }
    }
}
