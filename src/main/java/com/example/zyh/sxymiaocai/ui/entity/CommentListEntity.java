/*
 * Carries one reply for a course's comment screen: a result and message, a total count, three
 * string flags about the user and the course, and a page of comments. Each comment links to two
 * small author records, one holding an avatar and one holding a mobile number. Showing one row
 * therefore takes getData().getPage().get(i) and then those two getters. No field is checked or
 * defaulted here: strings start null and numbers start at 0 until they are set.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of course comments and the user's state for the course.
 */
public class CommentListEntity implements Serializable {
    private String result;
    private String message;
    /**
     * Nothing ties assessSum to the length of the page list. A caller that wants the number of
     * comments actually shown must count the list itself.
     */
    private int assessSum;
    /**
     * The three flags are strings, not booleans, so callers compare them as text with equals.
     * Their values are not checked here.
     */
    private String isBuyPre;
    private String isNotAssess;
    private String isNotFavorites;
    private CommentListData data;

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

    public int getAssessSum() {
        return assessSum;
    }

    public void setAssessSum(int assessSum) {
        this.assessSum = assessSum;
    }

    public String getIsBuyPre() {
        return isBuyPre;
    }

    public void setIsBuyPre(String isBuyPre) {
        this.isBuyPre = isBuyPre;
    }

    public String getIsNotAssess() {
        return isNotAssess;
    }

    public void setIsNotAssess(String isNotAssess) {
        this.isNotAssess = isNotAssess;
    }

    public String getIsNotFavorites() {
        return isNotFavorites;
    }

    public void setIsNotFavorites(String isNotFavorites) {
        this.isNotFavorites = isNotFavorites;
    }

    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }

    /**
     * One page of comments.
     */
    public static class CommentListData implements Serializable {
        private List<CommentItem> page;

        public List<CommentItem> getPage() {
            return page;
        }

        public void setPage(List<CommentItem> page) {
            this.page = page;
        }

        /**
         * A comment with its grade (1 to 5), author avatar and mobile.
         */
        public static class CommentItem implements Serializable {
            private String content;
            private String createTime;
            /**
             * grade is stored as given, with no range check, and reads 0 when it was never set.
             */
            private int grade;
            /**
             * userExpand and sXYUserInfo are separate objects, and either may be null on its own.
             * Read the avatar and the mobile number with separate null checks.
             */
            private UserExpand userExpand;
            /**
             * The field name starts with a lower-case s, while the JavaBeans rule turns
             * getSXYUserInfo/setSXYUserInfo into the property SXYUserInfo. Tools that go by fields
             * and tools that go by accessors therefore see different names, and renaming either
             * side must keep them in step.
             */
            private UserInfo sXYUserInfo;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public UserExpand getUserExpand() {
                return userExpand;
            }

            public void setUserExpand(UserExpand userExpand) {
                this.userExpand = userExpand;
            }

            public UserInfo getSXYUserInfo() {
                return sXYUserInfo;
            }

            public void setSXYUserInfo(UserInfo sXYUserInfo) {
                this.sXYUserInfo = sXYUserInfo;
            }

            /**
             * The author's avatar path or URL.
             */
            public static class UserExpand implements Serializable {
                private String avatar;

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            /**
             * The author's mobile number.
             */
            public static class UserInfo implements Serializable {
                private String mobile;

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }
            }
        }
    }
}
