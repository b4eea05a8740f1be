/*
 * Wraps a reply for one offer page: a result and message plus a record made only of string fields.
 * Those fields are a purchase status, a video descriptor, several image addresses and several
 * blocks of text. Nothing here parses, splits or checks these strings, so every format they follow
 * is decoded by the caller. Each field stays null until its setter runs, so any caller that splits
 * or compares one must guard against null first.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with the special-offer course page.
 */
public class CourseDetailResponse implements Serializable {
    private String result;
    private String message;
    private CourseDetail data;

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

    public CourseDetail getData() {
        return data;
    }

    public void setData(CourseDetail data) {
        this.data = data;
    }

    /**
     * Buy status ("0" none, "1" the 19 package, "2" both), video "url;free minutes", image URLs and texts.
     */
    public static class CourseDetail implements Serializable {
        /**
         * isBuyStatus is held as text, not a number, so callers compare it with equals. Comparing
         * with == tests object identity and can miss two strings with equal text.
         */
        private String isBuyStatus;
        /**
         * videoUrl packs two values into one string separated by ';'. For example, "a;3" splits
         * into the address "a" and 3 free minutes. Splitting code must allow for a missing ';' or
         * a non-numeric tail, because nothing here guarantees either part exists.
         */
        private String videoUrl;
        /**
         * The image fields hold addresses only. Loading the images is left to the caller, and any
         * of these fields may be null.
         */
        private String detailTopUrl;
        private String courseUrl1;
        private String courseUrl2;
        private String teacherAvaUrl;
        private String videoBGUrl;
        private String courseBackGround;
        /**
         * The four text fields are kept exactly as given; no trimming or formatting is applied
         * here.
         */
        private String teacherContent;
        private String footerContent;
        private String courseContent;
        private String courseProfit;

        public String getIsBuyStatus() {
            return isBuyStatus;
        }

        public void setIsBuyStatus(String isBuyStatus) {
            this.isBuyStatus = isBuyStatus;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getDetailTopUrl() {
            return detailTopUrl;
        }

        public void setDetailTopUrl(String detailTopUrl) {
            this.detailTopUrl = detailTopUrl;
        }

        public String getCourseUrl1() {
            return courseUrl1;
        }

        public void setCourseUrl1(String courseUrl1) {
            this.courseUrl1 = courseUrl1;
        }

        public String getCourseUrl2() {
            return courseUrl2;
        }

        public void setCourseUrl2(String courseUrl2) {
            this.courseUrl2 = courseUrl2;
        }

        public String getTeacherAvaUrl() {
            return teacherAvaUrl;
        }

        public void setTeacherAvaUrl(String teacherAvaUrl) {
            this.teacherAvaUrl = teacherAvaUrl;
        }

        public String getVideoBGUrl() {
            return videoBGUrl;
        }

        public void setVideoBGUrl(String videoBGUrl) {
            this.videoBGUrl = videoBGUrl;
        }

        public String getCourseBackGround() {
            return courseBackGround;
        }

        public void setCourseBackGround(String courseBackGround) {
            this.courseBackGround = courseBackGround;
        }

        public String getTeacherContent() {
            return teacherContent;
        }

        public void setTeacherContent(String teacherContent) {
            this.teacherContent = teacherContent;
        }

        public String getFooterContent() {
            return footerContent;
        }

        public void setFooterContent(String footerContent) {
            this.footerContent = footerContent;
        }

        public String getCourseContent() {
            return courseContent;
        }

        public void setCourseContent(String courseContent) {
            this.courseContent = courseContent;
        }

        public String getCourseProfit() {
            return courseProfit;
        }

        public void setCourseProfit(String courseProfit) {
            this.courseProfit = courseProfit;
        }
    }
}
