/*
 * Wraps a result, a message and a DataBean whose page list holds PageBean watch records. Each
 * record keeps courseId, playTime and a selected flag, plus a nested EduCourse with name, logo,
 * sellType and isPay, so course details sit one level below the record. All classes implement
 * Serializable, so selected flags set on rows travel with the object when it is serialized.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the user's watch records.
 */
public class GuankanjlEntity implements Serializable {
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
     * One page of records.
     */
    public static class DataBean implements Serializable {
        /**
         * Null until set; getPage returns this same list, so removing records through it changes
         * this object.
         */
        private List<PageBean> page;

        public List<PageBean> getPage() {
            return page;
        }

        public void setPage(List<PageBean> page) {
            this.page = page;
        }

        /**
         * A watched course with the watched seconds; selected is the local edit-mode tick.
         */
        public static class PageBean implements Serializable {
            /**
             * courseId sits on the record itself, so it can be read even when eduCourse is null.
             */
            private int courseId;
            /**
             * An int count of seconds; for display, 3725 splits as 3725 / 3600 = 1 hour, (3725 %
             * 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds.
             */
            private int playTime;
            /**
             * Starts false and changes only through setSelected, so new records built from a fresh
             * reply start unticked.
             */
            private boolean selected;
            private EduCourse eduCourse;

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public int getPlayTime() {
                return playTime;
            }

            public void setPlayTime(int playTime) {
                this.playTime = playTime;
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

            /**
             * The watched course.
             */
            public static class EduCourse implements Serializable {
                private String name;
                private String logo;
                /**
                 * sellType and isPay are a plain String and int, stored as set with no check of
                 * their values.
                 */
                private String sellType;
                private int isPay;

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
            }
        }
    }
}
