/*
 * Holds the reply that lists the courses of a special-offer package: result and message text, plus
 * data with a page list of TehuiCourse entries. Each TehuiCourse joins a package end date with
 * three nested objects: EduCourse for name, logo and sell type, CourseKpoint for the length in
 * minutes, and StudyHistory for the seconds watched. A progress share needs the last two with
 * their units aligned. For example, a 45-minute course with playTime 1350 gives 1350 / (45 × 60) =
 * 0.5, or half watched. Any of the three may be null, so each needs a check before use.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the courses of the user's special-offer package.
 */
public class TehuiResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Null when not set; there is no default wrapper.
     */
    private TehuiData data;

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

    public TehuiData getData() {
        return data;
    }

    public void setData(TehuiData data) {
        this.data = data;
    }

    /**
     * One page of courses.
     */
    public static class TehuiData implements Serializable {
        /**
         * Null unless set, so check it before iterating.
         */
        private List<TehuiCourse> page;

        public List<TehuiCourse> getPage() {
            return page;
        }

        public void setPage(List<TehuiCourse> page) {
            this.page = page;
        }

        /**
         * A course with the package end date, its length and the watched seconds.
         */
        public static class TehuiCourse implements Serializable {
            /**
             * This id sits on the entry; EduCourse has no id field of its own here.
             */
            private int id;
            /**
             * Plain text; any expiry check has to parse it, and this type fixes no format.
             */
            private String endDate;
            private EduCourse eduCourse;
            private CourseKpoint eduCourseKpoint;
            private StudyHistory courseStudyHistory;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public EduCourse getEduCourse() {
                return eduCourse;
            }

            public void setEduCourse(EduCourse eduCourse) {
                this.eduCourse = eduCourse;
            }

            public CourseKpoint getEduCourseKpoint() {
                return eduCourseKpoint;
            }

            public void setEduCourseKpoint(CourseKpoint eduCourseKpoint) {
                this.eduCourseKpoint = eduCourseKpoint;
            }

            public StudyHistory getCourseStudyHistory() {
                return courseStudyHistory;
            }

            public void setCourseStudyHistory(StudyHistory courseStudyHistory) {
                this.courseStudyHistory = courseStudyHistory;
            }

            /**
             * The course.
             */
            public static class EduCourse implements Serializable {
                private String name;
                private String logo;
                /**
                 * Text whose values come from the reply and are not checked here.
                 */
                private String sellType;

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

                public String getSellType() {
                    return sellType;
                }

                public void setSellType(String sellType) {
                    this.sellType = sellType;
                }
            }

            /**
             * The course length in minutes.
             */
            public static class CourseKpoint implements Serializable {
                /**
                 * Minutes, while playTime is in seconds, so multiply by 60 before comparing. Guard
                 * a length of 0 before dividing by it.
                 */
                private int courseMinutes;

                public int getCourseMinutes() {
                    return courseMinutes;
                }

                public void setCourseMinutes(int courseMinutes) {
                    this.courseMinutes = courseMinutes;
                }
            }

            /**
             * The watched seconds.
             */
            public static class StudyHistory implements Serializable {
                /**
                 * Seconds watched. It reads 0 when absent, which gives a progress of 0.
                 */
                private int playTime;

                public int getPlayTime() {
                    return playTime;
                }

                public void setPlayTime(int playTime) {
                    this.playTime = playTime;
                }
            }
        }
    }
}
