/*
 * Holds a reply that lists teachers: result and message text, plus data whose page list holds
 * GuanzhuTeacherEntity entries. Each entry pairs the fields received (id, name, picture, career,
 * follow flag, star grade) with select_teacher, a boolean that starts false and can mark the entry
 * as chosen. The types declared here are Serializable, so a list with its choices can be passed on
 * as one object.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of teachers.
 */
public class TeacherListEntity implements Serializable {
    private String result;
    private String message;
    /**
     * data and its page list may be null; no empty defaults are made.
     */
    private TeacherListData data;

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

    public TeacherListData getData() {
        return data;
    }

    public void setData(TeacherListData data) {
        this.data = data;
    }

    /**
     * One page of teachers.
     */
    public static class TeacherListData implements Serializable {
        /**
         * Null unless set, so check it before iterating.
         */
        private List<GuanzhuTeacherEntity> page;

        public List<GuanzhuTeacherEntity> getPage() {
            return page;
        }

        public void setPage(List<GuanzhuTeacherEntity> page) {
            this.page = page;
        }

        /**
         * A teacher; isNotAttention "true" means followed; select_teacher is the local filter choice.
         */
        public static class GuanzhuTeacherEntity implements Serializable {
            /**
             * An int that reads 0 when absent, so an id of 0 cannot be told apart from a missing
             * one.
             */
            private int id;
            private String teacherName;
            private String picPath;
            private String career;
            /**
             * Follow state as text. Compare it with "true".equals(...) so a null value does not
             * throw.
             */
            private String isNotAttention;
            /**
             * Nothing here clears the other entries when one is set, so more than one teacher can
             * be selected unless the caller prevents it. The accessors keep the underscore, as
             * isSelect_teacher and setSelect_teacher.
             */
            private boolean select_teacher;
            /**
             * Its TeacherStar is distinct from TeacherInfoResponse's, even though both carry just
             * isStarName, so values do not transfer between them without copying the name.
             */
            private TeacherStar eduTeacherStar;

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

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public String getCareer() {
                return career;
            }

            public void setCareer(String career) {
                this.career = career;
            }

            public String getIsNotAttention() {
                return isNotAttention;
            }

            public void setIsNotAttention(String isNotAttention) {
                this.isNotAttention = isNotAttention;
            }

            public boolean isSelect_teacher() {
                return select_teacher;
            }

            public void setSelect_teacher(boolean select_teacher) {
                this.select_teacher = select_teacher;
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
