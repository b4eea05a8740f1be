/*
 * Models a reply listing the user's favourite courses as data.page, a list of PageBean. Each
 * PageBean holds the course id, a selection flag and two embedded objects, the course details and
 * the teacher. The flag lives on the same objects as the reply data, and getPage hands out the
 * stored list itself, so a tick made through one holder of the list is seen by every other. All
 * classes are Serializable, and serializing an entry writes its flag along with the rest.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the user's favourite courses.
 */
public class MyShoucangListEntity implements Serializable {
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
     * One page of favourites.
     */
    public static class DataBean implements Serializable {
        private List<PageBean> page;

        /**
         * Returns the stored list, not a copy, so removing entries through it shrinks this reply's
         * page.
         */
        public List<PageBean> getPage() {
            return page;
        }

        public void setPage(List<PageBean> page) {
            this.page = page;
        }

        /**
         * A favourite course; selected is the local edit-mode tick.
         */
        public static class PageBean implements Serializable {
            /**
             * An int, 0 when unset, held beside eduCourse rather than inside it.
             */
            private int courseId;
            /**
             * A primitive boolean, false by default, so every favourite starts unticked, and a
             * tick lasts only as long as this object does.
             */
            private boolean selected;
            private EduCourse eduCourse;
            /**
             * Null when unset; check it before calling getTeacherName().
             */
            private EduTeacher eduTeacher;

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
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

            /**
             * The course.
             */
            public static class EduCourse implements Serializable {
                private String name;
                private String logo;
                /**
                 * sellType is a String and isPay an int; neither is decoded here, and nothing ties
                 * one to the other.
                 */
                private String sellType;
                private int isPay;
                /**
                 * The raw time string; nothing here parses it.
                 */
                private String liveBeginTime;
                /**
                 * pagePlaycount and lookCount are two separate int counters, both 0 when unset;
                 * nothing here relates one to the other.
                 */
                private int pagePlaycount;
                private int lookCount;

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

                public int getPagePlaycount() {
                    return pagePlaycount;
                }

                public void setPagePlaycount(int pagePlaycount) {
                    this.pagePlaycount = pagePlaycount;
                }

                public int getLookCount() {
                    return lookCount;
                }

                public void setLookCount(int lookCount) {
                    this.lookCount = lookCount;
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
        }
    }
}
