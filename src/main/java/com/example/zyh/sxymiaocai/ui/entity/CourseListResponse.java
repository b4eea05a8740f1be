/*
 * Models a page of search results in which course rows and teacher rows share one item type.
 * Course fields (name, logo, sell type, counts, live start, prices, flags, nested teacher) sit
 * beside teacher fields (name, picture, career, nested star grade). Which group is filled depends
 * on what the reply held. A caller must therefore know which kind of search it ran, or test fields
 * for null, before reading a row. Items are reached through getData().getPage(), and the page may
 * be null or empty.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of search results: courses or teachers, both as CourseItem.
 */
public class CourseListResponse implements Serializable {
    private String result;
    private String message;
    private CoursePage data;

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

    public CoursePage getData() {
        return data;
    }

    public void setData(CoursePage data) {
        this.data = data;
    }

    /**
     * One page of results.
     */
    public static class CoursePage implements Serializable {
        private List<CourseItem> page;

        public List<CourseItem> getPage() {
            return page;
        }

        public void setPage(List<CourseItem> page) {
            this.page = page;
        }

        /**
         * A result row: course fields (sell type COURSE, LECTURECOURSE, LIVE or LECTURELIVE) and teacher fields.
         */
        public static class CourseItem implements Serializable {
            /**
             * id is shared by both row kinds, so the same number can name a course in one result
             * and a teacher in another. What it refers to depends on the row.
             */
            private int id;
            private String name;
            private String logo;
            /**
             * sellType is a string, so choose behaviour with equals against the four values, e.g.
             * "LIVE".equals(getSellType()). Putting the constant first returns false instead of
             * throwing when the field is null.
             */
            private String sellType;
            /**
             * lookCount and pagePlaycount are separate ints, both 0 when unset, and nothing here
             * picks one over the other.
             */
            private int lookCount;
            /**
             * liveBeginTime is a plain string with no format checked here.
             */
            private String liveBeginTime;
            private int pagePlaycount;
            /**
             * currentPrice and sourcePrice are doubles, so values such as 9.9 and 19.9 are stored
             * as approximate binary values. Display them rounded, e.g. String.format("%.2f", 9.9)
             * gives "9.90".
             */
            private double currentPrice;
            private double sourcePrice;
            /**
             * isPay and alreadyBuy are int codes not defined here, and both read 0 when unset.
             */
            private int isPay;
            private int alreadyBuy;
            /**
             * Course rows name the teacher through the nested eduTeacher object, while teacher
             * rows carry teacherName directly. The two names are distinct fields, and neither is
             * copied into the other here.
             */
            private EduTeacher eduTeacher;
            private String teacherName;
            private String picPath;
            private String career;
            /**
             * eduTeacherStar is a nested object holding only a grade name. Reading the grade needs
             * a null check on the object before calling getIsStarName().
             */
            private TeacherStar eduTeacherStar;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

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

            public int getLookCount() {
                return lookCount;
            }

            public void setLookCount(int lookCount) {
                this.lookCount = lookCount;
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

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getAlreadyBuy() {
                return alreadyBuy;
            }

            public void setAlreadyBuy(int alreadyBuy) {
                this.alreadyBuy = alreadyBuy;
            }

            public EduTeacher getEduTeacher() {
                return eduTeacher;
            }

            public void setEduTeacher(EduTeacher eduTeacher) {
                this.eduTeacher = eduTeacher;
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
                private String teacherName;

                public String getTeacherName() {
                    return teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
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
