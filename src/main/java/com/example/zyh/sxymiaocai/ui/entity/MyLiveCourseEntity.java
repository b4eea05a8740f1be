/*
 * Models a reply whose data.page lists the user's live enrolments. Each PageBean pairs two ids and
 * a type with three embedded objects: the course, its teacher and the branch. The nested
 * EduCourse, EduTeacher and EduCourts here are their own types, separate from the same-named
 * classes in other replies. All levels are Serializable, so a single PageBean can be passed on
 * alone.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the user's enrolled live courses.
 */
public class MyLiveCourseEntity implements Serializable {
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
     * One page of enrolments.
     */
    public static class DataBean implements Serializable {
        private List<PageBean> page;

        /**
         * Returns the stored list reference, so a countdown changed on an entry fetched through it
         * is seen by every holder of that list.
         */
        public List<PageBean> getPage() {
            return page;
        }

        public void setPage(List<PageBean> page) {
            this.page = page;
        }

        /**
         * An enrolment: type 0 is online, else at a branch; count is the local code-resend countdown.
         */
        public static class PageBean implements Serializable {
            /**
             * courseId and courtsId are separate ints, both 0 when unset; nothing here checks them
             * against the embedded course or branch.
             */
            private int courseId;
            private int courtsId;
            /**
             * An int read by callers; as the unset default is 0, an entry whose type was never set
             * reads as an online one.
             */
            private int type;
            /**
             * Unless set, each newly built entry starts at 0, so replacing the list with new
             * objects resets every countdown.
             */
            private int count;
            private EduCourse eduCourse;
            /**
             * Null when unset; check it before calling getTeacherName().
             */
            private EduTeacher eduTeacher;
            /**
             * Null when unset; check it before reading the branch name.
             */
            private EduCourts eduCourts;

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public int getCourtsId() {
                return courtsId;
            }

            public void setCourtsId(int courtsId) {
                this.courtsId = courtsId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public EduCourse getEduCourse() {
                return eduCourse;
            }

            public void setEduCourse(EduCourse eduCourse) {
                this.eduCourse = eduCourse;
            }

            public EduTeacher getEduTeacher() {
                return eduTeacher;
            }

            public void setEduTeacher(EduTeacher eduTeacher) {
                this.eduTeacher = eduTeacher;
            }

            public EduCourts getEduCourts() {
                return eduCourts;
            }

            public void setEduCourts(EduCourts eduCourts) {
                this.eduCourts = eduCourts;
            }

            /**
             * The live course; times are "yyyy-MM-dd HH:mm:ss".
             */
            public static class EduCourse implements Serializable {
                private String name;
                private String logo;
                /**
                 * An int, 0 when unset; its codes are not decoded here.
                 */
                private int isPay;
                /**
                 * Both times are Strings in the noted pattern; parsing them, for example with
                 * SimpleDateFormat and that pattern, is left to callers, and text in another
                 * format makes parse throw ParseException.
                 */
                private String liveBeginTime;
                /**
                 * Nothing here checks that the end time falls after the begin time.
                 */
                private String liveEndTime;
                /**
                 * A String whose values are not decoded here, so callers compare it as text.
                 */
                private String isRegMethod;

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

                public int getIsPay() {
                    return isPay;
                }

                public void setIsPay(int isPay) {
                    this.isPay = isPay;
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

                public String getIsRegMethod() {
                    return isRegMethod;
                }

                public void setIsRegMethod(String isRegMethod) {
                    this.isRegMethod = isRegMethod;
                }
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

            /**
             * The branch.
             */
            public static class EduCourts implements Serializable {
                /**
                 * The branch name only; no id is kept here, as courtsId sits on the enclosing
                 * entry.
                 */
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
