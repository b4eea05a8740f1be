/*
 * Models a reply listing followed teachers as data.page, a list of ArticleRecord. Each record
 * holds the teacher's id plus two embedded objects: EduTeacher for name, career and picture path,
 * and TeacherStar for the star grade text. The id and the embedded objects are stored separately,
 * so nothing checks that they describe the same teacher. Each level implements Serializable, so
 * the list can be serialized as long as its implementation allows it.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the teachers the user follows.
 */
public class MessageResult implements Serializable {
    private String result;
    private String message;
    private PageInfo data;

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

    public PageInfo getData() {
        return data;
    }

    public void setData(PageInfo data) {
        this.data = data;
    }

    /**
     * One page of followed teachers.
     */
    public static class PageInfo implements Serializable {
        /**
         * The list reference itself is stored and returned, so changes made through getPage alter
         * this reply.
         */
        private List<ArticleRecord> page;

        public List<ArticleRecord> getPage() {
            return page;
        }

        public void setPage(List<ArticleRecord> page) {
            this.page = page;
        }

        /**
         * A follow record with the teacher.
         */
        public static class ArticleRecord implements Serializable {
            /**
             * An int, 0 when unset, kept beside eduTeacher rather than inside it.
             */
            private int teacherid;
            private EduTeacher eduTeacher;
            /**
             * Null when unset; the grade it holds is a String, so it is compared as text, not as a
             * number.
             */
            private TeacherStar eduTeacherStar;

            public int getTeacherid() {
                return teacherid;
            }

            public void setTeacherid(int teacherid) {
                this.teacherid = teacherid;
            }

            public EduTeacher getEduTeacher() {
                return eduTeacher;
            }

            public void setEduTeacher(EduTeacher eduTeacher) {
                this.eduTeacher = eduTeacher;
            }

            public TeacherStar getEduTeacherStar() {
                return eduTeacherStar;
            }

            public void setEduTeacherStar(TeacherStar eduTeacherStar) {
                this.eduTeacherStar = eduTeacherStar;
            }

            /**
             * The course's teacher.
             */
            public static class EduTeacher implements Serializable {
                /**
                 * This EduTeacher is a different type from the same-named nested classes in the
                 * other replies, since it also has career and picPath; instances cannot be
                 * assigned across them.
                 */
                private String teacherName;
                private String career;
                private String picPath;

                public String getTeacherName() {
                    return teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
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
            }

            /**
             * The teacher's star grade.
             */
            public static class TeacherStar implements Serializable {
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
