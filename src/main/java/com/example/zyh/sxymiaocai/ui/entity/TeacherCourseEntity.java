/*
 * Holds the reply for a video course page: result and message text, plus data whose page list
 * holds CourseInfo entries. Each CourseInfo carries the course's name, logo, description, play
 * count, prices and integer flags. It links to its subject through SysSubject and to its teacher
 * through EduTeacher. EduTeacher declares nothing of its own and inherits every member from
 * CourseDetailResponse2's teacher type, so both replies read teacher fields through the same
 * accessors. The types declared here implement Serializable.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the details of a video course and its teacher.
 */
public class TeacherCourseEntity implements Serializable {
    private String result;
    private String message;
    /**
     * Null if the reply leaves it out; no default object is created.
     */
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
     * One page holding the course.
     */
    public static class DataBean implements Serializable {
        /**
         * The course arrives inside a list, so callers read it by index and should first check
         * that the list is non-null and non-empty.
         */
        private List<CourseInfo> page;

        public List<CourseInfo> getPage() {
            return page;
        }

        public void setPage(List<CourseInfo> page) {
            this.page = page;
        }

        /**
         * The course: name, logo path, HTML description (title), prices and flags.
         */
        public static class CourseInfo implements Serializable {
            private String name;
            private String logo;
            private String title;
            /**
             * An int count that reads 0 when absent.
             */
            private int pagePlaycount;
            /**
             * isPay, vipId and alreadyBuy are ints rather than booleans, so their meaning rests on
             * numeric codes from the reply; all three read 0 when absent.
             */
            private int isPay;
            /**
             * currentPrice and sourcePrice are separate doubles with no rule here tying them
             * together. A discount display must take both, and rounding error can make amounts
             * that look equal differ.
             */
            private double currentPrice;
            private double sourcePrice;
            private int vipId;
            private int alreadyBuy;
            /**
             * Null when the reply has no subject, so getSysSubject().getSubjectName() needs a null
             * check first.
             */
            private SysSubject sysSubject;
            /**
             * Typed as this file's EduTeacher, which is a subclass. So code that expects
             * CourseDetailResponse2's teacher type can take this value directly, but a value of
             * that parent type cannot be stored here.
             */
            private EduTeacher eduTeacher;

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

            public SysSubject getSysSubject() {
                return sysSubject;
            }

            public void setSysSubject(SysSubject sysSubject) {
                this.sysSubject = sysSubject;
            }

            public EduTeacher getEduTeacher() {
                return eduTeacher;
            }

            public void setEduTeacher(EduTeacher eduTeacher) {
                this.eduTeacher = eduTeacher;
            }

            /**
             * The subject the course belongs to.
             */
            public static class SysSubject implements Serializable {
                /**
                 * The subject name as text; this is the only field SysSubject holds.
                 */
                private String subjectName;

                public String getSubjectName() {
                    return subjectName;
                }

                public void setSubjectName(String subjectName) {
                    this.subjectName = subjectName;
                }
            }

            /**
             * The course's teacher.
             */
            public static class EduTeacher extends CourseDetailResponse2.CourseDetailData.CourseDetailItem.EduTeacher {
            }
        }
    }
}
