/*
 * Models a page of an expert's reviews: message and result wrap a FeedbackStatsData holding the
 * review list and four counts, one for all ratings and one each for good, middle and low.
 * FeedbackItem is the base of ConsultDetailResponse's ConsultFeedback, so fields added here also
 * appear in the detail reply's reviews. Every member only stores or returns its field.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * A page of an expert's reviews with the counts per rating level.
 */
public class FeedbackStatsResponse {

    private String message;

    private String result;

    private FeedbackStatsData data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public FeedbackStatsData getData() {
        return data;
    }

    public void setData(FeedbackStatsData data) {
        this.data = data;
    }

    /**
     * Reviews and the counts of all, good, middle and low ratings.
     */
    public static class FeedbackStatsData {

        /**
         * Nothing ties its size to allLevelNums; a page may hold fewer reviews than the total
         * count.
         */
        private List<FeedbackItem> questionVos;

        /**
         * Stored, not summed: with highly 5, middle 2 and low 1, the class keeps whatever
         * allLevelNums it is given instead of computing 8.
         */
        private int allLevelNums;

        private int highlyLevelNums;

        private int middleLevelNums;

        private int lowLevelNums;

        public List<FeedbackItem> getQuestionVos() {
            return questionVos;
        }

        public void setQuestionVos(List<FeedbackItem> questionVos) {
            this.questionVos = questionVos;
        }

        public int getAllLevelNums() {
            return allLevelNums;
        }

        public void setAllLevelNums(int allLevelNums) {
            this.allLevelNums = allLevelNums;
        }

        public int getHighlyLevelNums() {
            return highlyLevelNums;
        }

        public void setHighlyLevelNums(int highlyLevelNums) {
            this.highlyLevelNums = highlyLevelNums;
        }

        public int getMiddleLevelNums() {
            return middleLevelNums;
        }

        public void setMiddleLevelNums(int middleLevelNums) {
            this.middleLevelNums = middleLevelNums;
        }

        public int getLowLevelNums() {
            return lowLevelNums;
        }

        public void setLowLevelNums(int lowLevelNums) {
            this.lowLevelNums = lowLevelNums;
        }

        /**
         * One review; feedbackLabel holds the labels joined by commas.
         */
        public static class FeedbackItem {

            private String avatar;

            private String username;

            private String questionTitle;

            /**
             * A string, so ordering reviews by time needs parsing; the class does not sort.
             */
            private String feedbackTime;

            /**
             * Named feedbackDescrib; its accessors keep that spelling.
             */
            private String feedbackDescrib;

            /**
             * An int with no bounds check; reads 0 when never set.
             */
            private int starNum;

            /**
             * Calling String.split(",") on "a,b" gives two labels; calling it on a null value
             * throws NullPointerException, so check for null first.
             */
            private String feedbackLabel;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public void setQuestionTitle(String questionTitle) {
                this.questionTitle = questionTitle;
            }

            public String getFeedbackTime() {
                return feedbackTime;
            }

            public void setFeedbackTime(String feedbackTime) {
                this.feedbackTime = feedbackTime;
            }

            public String getFeedbackDescrib() {
                return feedbackDescrib;
            }

            public void setFeedbackDescrib(String feedbackDescrib) {
                this.feedbackDescrib = feedbackDescrib;
            }

            public int getStarNum() {
                return starNum;
            }

            public void setStarNum(int starNum) {
                this.starNum = starNum;
            }

            public String getFeedbackLabel() {
                return feedbackLabel;
            }

            public void setFeedbackLabel(String feedbackLabel) {
                this.feedbackLabel = feedbackLabel;
            }
        }
    }
}
