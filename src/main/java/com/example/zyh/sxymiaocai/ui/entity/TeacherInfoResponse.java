/*
 * Holds the reply for one teacher's profile: result and message text, plus data whose page list
 * carries TeacherInfo entries. Each TeacherInfo gives the name, fans count, fields, career,
 * picture path and follow flag as text, plus a nested TeacherStar that holds the star grade name.
 * Callers walk getData().getPage(), take an entry and read its fields. Each level needs a null
 * check, since no defaults are supplied.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a teacher's profile.
 */
public class TeacherInfoResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Null when not set; callers must check it before reading the page.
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
     * One page holding the teacher.
     */
    public static class DataBean implements Serializable {
        /**
         * The teacher comes inside a list, so read index 0 only after checking that the list is
         * non-null and non-empty.
         */
        private List<TeacherInfo> page;

        public List<TeacherInfo> getPage() {
            return page;
        }

        public void setPage(List<TeacherInfo> page) {
            this.page = page;
        }

        /**
         * The teacher; isNotAttention "true" means followed.
         */
        public static class TeacherInfo implements Serializable {
            private String teacherName;
            /**
             * Reads 0 when absent. After a follow or unfollow, the count here changes only if a
             * caller sets it.
             */
            private int fansCount;
            /**
             * Text despite its is-prefix, not a flag.
             */
            private String isGoodField;
            private String career;
            private String picPath;
            /**
             * As a String it is compared as text, not tested as a boolean. Use "true".equals(...)
             * so a null value does not throw.
             */
            private String isNotAttention;
            /**
             * This TeacherStar is a separate type from TeacherListEntity's TeacherStar, though
             * both hold only isStarName, so a value of one cannot be assigned to the other.
             */
            private TeacherStar eduTeacherStar;

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public int getFansCount() {
                return fansCount;
            }

            public void setFansCount(int fansCount) {
                this.fansCount = fansCount;
            }

            public String getIsGoodField() {
                return isGoodField;
            }

            public void setIsGoodField(String isGoodField) {
                this.isGoodField = isGoodField;
            }

            public String getCareer() {
                return career;
            }

            public void setCareer(String career) {
                this.career = career;
            }

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public String getIsNotAttention() {
                return isNotAttention;
            }

            public void setIsNotAttention(String isNotAttention) {
                this.isNotAttention = isNotAttention;
            }

            public TeacherStar getEduTeacherStar() {
                return eduTeacherStar;
            }

            public void setEduTeacherStar(TeacherStar eduTeacherStar) {
                this.eduTeacherStar = eduTeacherStar;
            }

            /**
             * The teacher's star grade.
             */
            public static class TeacherStar implements Serializable {
                /**
                 * The grade name as text; null when not set.
                 */
                private String isStarName;

                public String getIsStarName() {
                    return isStarName;
                }

                public void setIsStarName(String isStarName) {
                    this.isStarName = isStarName;
                }
            }
        }
    }
}
