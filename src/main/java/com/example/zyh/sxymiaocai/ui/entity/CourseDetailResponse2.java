/*
 * Models the reply for a live course as a page list of course records. The list may hold any
 * number of items, including none, so a caller that reads the first item must check the size
 * first. Each record mixes plain values (name, times, counts, prices, flags) with three linked
 * objects for the stream address, the teacher and the subject, and each of those may be null.
 * Times are strings, so any comparison between begin, end and current time needs parsing by the
 * caller.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the details of a live course.
 */
public class CourseDetailResponse2 implements Serializable {
    private String result;
    private String message;
    private CourseDetailData data;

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

    public CourseDetailData getData() {
        return data;
    }

    public void setData(CourseDetailData data) {
        this.data = data;
    }

    /**
     * One page holding the course.
     */
    public static class CourseDetailData implements Serializable {
        /**
         * A null or empty page leaves no course to show. Calling get(0) on an empty list throws
         * IndexOutOfBoundsException.
         */
        private List<CourseDetailItem> page;

        public List<CourseDetailItem> getPage() {
            return page;
        }

        public void setPage(List<CourseDetailItem> page) {
            this.page = page;
        }

        /**
         * A live course: times as "yyyy-MM-dd HH:mm:ss", prices, flags and teacher.
         */
        public static class CourseDetailItem implements Serializable {
            /**
             * name and title are separate strings, and this class never fills one from the other.
             */
            private String name;
            private String logo;
            private String title;
            /**
             * With the zero-padded yyyy-MM-dd HH:mm:ss layout, string order matches time order, so
             * compareTo works only while every value keeps exactly that form. A missing seconds
             * part or any other layout breaks this. Parsing with SimpleDateFormat("yyyy-MM-dd
             * HH:mm:ss") gives Date values that can be compared instead.
             */
            private String liveBeginTime;
            private String liveEndTime;
            private String currentTime;
            /**
             * lookCount reads 0 until it is set; an int holds counts up to 2,147,483,647.
             */
            private int lookCount;
            /**
             * Prices are doubles, so decimal values such as 19.9 are held only approximately.
             * Format them with two decimals for display, e.g. String.format("%.2f", 19.9) gives
             * "19.90", and do not test two computed prices for exact equality.
             */
            private double currentPrice;
            private double sourcePrice;
            /**
             * vipId, alreadyBuy, isPay and timeType are ints whose codes are not defined here.
             * Each reads 0 when unset, which a caller cannot tell apart from a real 0.
             */
            private int vipId;
            private int alreadyBuy;
            private int isPay;
            private int timeType;
            /**
             * lessionnum is text, not a number. Turning it into a count needs Integer.parseInt,
             * which throws NumberFormatException on null or on non-digit text.
             */
            private String lessionnum;
            /**
             * isEnroll, liveRegType, isEnd and isRegMethod are string flags. Compare them with
             * equals, and expect null when a value was never set.
             */
            private String isEnroll;
            private String liveRegType;
            private String isEnd;
            private String isRegMethod;
            /**
             * The three linked objects are separate, and each may be null on its own. The stream
             * address, the teacher name and the subject name each need their own null check.
             */
            private CourseVideo eduCourseVideo;
            private EduTeacher eduTeacher;
            private SysSubject sysSubject;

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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLiveBeginTime() {
                return liveBeginTime;
            }

            public void setLiveBeginTime(String liveBeginTime) {
                this.liveBeginTime = liveBeginTime;
            }

            public String getLiveEndTime() {
                return liveEndTime;
            }

            public void setLiveEndTime(String liveEndTime) {
                this.liveEndTime = liveEndTime;
            }

            public String getCurrentTime() {
                return currentTime;
            }

            public void setCurrentTime(String currentTime) {
                this.currentTime = currentTime;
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

            public int getVipId() {
                return vipId;
            }

            public void setVipId(int vipId) {
                this.vipId = vipId;
            }

            public int getAlreadyBuy() {
                return alreadyBuy;
            }

            public void setAlreadyBuy(int alreadyBuy) {
                this.alreadyBuy = alreadyBuy;
            }

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getTimeType() {
                return timeType;
            }

            public void setTimeType(int timeType) {
                this.timeType = timeType;
            }

            public String getLessionnum() {
                return lessionnum;
            }

            public void setLessionnum(String lessionnum) {
                this.lessionnum = lessionnum;
            }

            public String getIsEnroll() {
                return isEnroll;
            }

            public void setIsEnroll(String isEnroll) {
                this.isEnroll = isEnroll;
            }

            public String getLiveRegType() {
                return liveRegType;
            }

            public void setLiveRegType(String liveRegType) {
                this.liveRegType = liveRegType;
            }

            public String getIsEnd() {
                return isEnd;
            }

            public void setIsEnd(String isEnd) {
                this.isEnd = isEnd;
            }

            public String getIsRegMethod() {
                return isRegMethod;
            }

            public void setIsRegMethod(String isRegMethod) {
                this.isRegMethod = isRegMethod;
            }

            public CourseVideo getEduCourseVideo() {
                return eduCourseVideo;
            }

            public void setEduCourseVideo(CourseVideo eduCourseVideo) {
                this.eduCourseVideo = eduCourseVideo;
            }

            public EduTeacher getEduTeacher() {
                return eduTeacher;
            }

            public void setEduTeacher(EduTeacher eduTeacher) {
                this.eduTeacher = eduTeacher;
            }

            public SysSubject getSysSubject() {
                return sysSubject;
            }

            public void setSysSubject(SysSubject sysSubject) {
                this.sysSubject = sysSubject;
            }

            /**
             * The live stream address.
             */
            public static class CourseVideo implements Serializable {
                /**
                 * courseUrl is the only field of this type, so a record without a video object has
                 * no stream address at all.
                 */
                private String courseUrl;

                public String getCourseUrl() {
                    return courseUrl;
                }

                public void setCourseUrl(String courseUrl) {
                    this.courseUrl = courseUrl;
                }
            }

            /**
             * The course's teacher.
             */
            public static class EduTeacher implements Serializable {
                private int id;
                private String teacherName;
                /**
                 * isStar is an int code whose values are not defined here; it reads 0 when unset.
                 */
                private int isStar;
                /**
                 * picPath is kept as given, and nothing here settles whether it is a full address
                 * or a relative path.
                 */
                private String picPath;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTeacherName() {
                    return teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
                }

                public int getIsStar() {
                    return isStar;
                }

                public void setIsStar(int isStar) {
                    this.isStar = isStar;
                }

                public String getPicPath() {
                    return picPath;
                }

                public void setPicPath(String picPath) {
                    this.picPath = picPath;
                }
            }

            /**
             * The subject the course belongs to.
             */
            public static class SysSubject implements Serializable {
                /**
                 * Only the subject's name is kept; no subject id is carried.
                 */
                private String subjectName;

                public String getSubjectName() {
                    return subjectName;
                }

                public void setSubjectName(String subjectName) {
                    this.subjectName = subjectName;
                }
            }
        }
    }
}
