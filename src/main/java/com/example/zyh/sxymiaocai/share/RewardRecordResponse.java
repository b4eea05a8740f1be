/*
 * Holds a reward record reply: a message, a result string, a title and one RewardRecord rather
 * than a list. RewardRecord gathers one reward's date, percent, description, type text, course
 * name, reward amount and sum price, all as plain getters and setters.
 */
package com.example.zyh.sxymiaocai.share;

public class RewardRecordResponse {

    private String message;
    private String result;

    /**
     * A single record, not a list like the other replies in this package; null until set.
     */
    private RewardRecord data;
    private String title;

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

    public RewardRecord getData() {
        return data;
    }

    public void setData(RewardRecord data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class RewardRecord {
        private String date;
        /**
         * percent is text while reward and sumPrice are doubles, so any arithmetic between them
         * needs the caller to parse it first.
         */
        private String percent;
        private String description;
        private String typeStr;
        private String courseName;
        private double reward;
        private double sumPrice;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTypeStr() {
            return typeStr;
        }

        public void setTypeStr(String typeStr) {
            this.typeStr = typeStr;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public double getReward() {
            return reward;
        }

        public void setReward(double reward) {
            this.reward = reward;
        }

        public double getSumPrice() {
            return sumPrice;
        }

        public void setSumPrice(double sumPrice) {
            this.sumPrice = sumPrice;
        }
    }
}
