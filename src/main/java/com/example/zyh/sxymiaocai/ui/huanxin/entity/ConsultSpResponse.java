/*
 * Models the reply used before rating a finished consultation: message and result wrap an SpInfo
 * with the expert's avatar, level, name and service count, and a list of SpLabelLevel entries,
 * each holding three label strings. The classes only store and return values; no code here picks a
 * band from a star count or checks that the list has three entries.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * The expert of a finished consultation and the labels offered for rating it.
 */
public class ConsultSpResponse {

    private String message;

    private String result;

    private SpInfo data;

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

    public SpInfo getData() {
        return data;
    }

    public void setData(SpInfo data) {
        this.data = data;
    }

    /**
     * The expert; feedbackLabels has three bands: 0-2, 3-4 and 5 stars.
     */
    public static class SpInfo {

        private String spAvatar;

        private String levelName;

        private String spName;

        /**
         * Reads 0 when never set, the same as an expert with no services.
         */
        private int spServiceNums;

        /**
         * Null until set; the list is returned as stored, so its length and order are whatever was
         * put in.
         */
        private List<SpLabelLevel> feedbackLabels;

        public String getSpAvatar() {
            return spAvatar;
        }

        public void setSpAvatar(String spAvatar) {
            this.spAvatar = spAvatar;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getSpName() {
            return spName;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public int getSpServiceNums() {
            return spServiceNums;
        }

        public void setSpServiceNums(int spServiceNums) {
            this.spServiceNums = spServiceNums;
        }

        public List<SpLabelLevel> getFeedbackLabels() {
            return feedbackLabels;
        }

        public void setFeedbackLabels(List<SpLabelLevel> feedbackLabels) {
            this.feedbackLabels = feedbackLabels;
        }

        /**
         * The three labels of one band.
         */
        public static class SpLabelLevel {

            /**
             * Spelled lableOne, unlike labelTwo and labelThree; its accessors getLableOne and
             * setLableOne follow that spelling, and code naming the property must use it too.
             */
            private String lableOne;

            private String labelTwo;

            private String labelThree;

            public String getLableOne() {
                return lableOne;
            }

            public void setLableOne(String lableOne) {
                this.lableOne = lableOne;
            }

            public String getLabelTwo() {
                return labelTwo;
            }

            public void setLabelTwo(String labelTwo) {
                this.labelTwo = labelTwo;
            }

            public String getLabelThree() {
                return labelThree;
            }

            public void setLabelThree(String labelThree) {
                this.labelThree = labelThree;
            }
        }
    }
}
