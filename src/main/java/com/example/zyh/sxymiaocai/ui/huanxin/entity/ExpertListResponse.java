/*
 * Models a page of experts: message and result wrap a list of ExpertProfile. Each profile has an
 * id, avatar, name, level, label and range lists, a service count, a price, an int feedback figure
 * and one client-side flag. ExpertProfile is also the base of ConsultInfoResponse's
 * ConsultPersonal, so adding or renaming a field here changes that class as well. All members only
 * store and return values.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * A page of experts.
 */
public class ExpertListResponse {

    private String message;

    private String result;

    private List<ExpertProfile> data;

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

    public List<ExpertProfile> getData() {
        return data;
    }

    public void setData(List<ExpertProfile> data) {
        this.data = data;
    }

    /**
     * One expert; labelShowAll is the client's expand flag for the label row.
     */
    public static class ExpertProfile {

        private int id;

        private String avatar;

        private String username;

        private String level;

        /**
         * Null until set and returned as the same list object, so a view must check for null
         * before counting labels.
         */
        private List<String> labels;

        private List<String> serviceRange;

        private int serviceNums;

        /**
         * A double, so 9.9 * 3 is held as 29.700000000000003; round when formatting.
         */
        private double totalPrice;

        /**
         * An int with no range check; reads 0 when never set.
         */
        private int feedbackPercent;

        /**
         * Starts false for each new profile, so every row begins collapsed.
         */
        private boolean labelShowAll;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public List<String> getServiceRange() {
            return serviceRange;
        }

        public void setServiceRange(List<String> serviceRange) {
            this.serviceRange = serviceRange;
        }

        public int getServiceNums() {
            return serviceNums;
        }

        public void setServiceNums(int serviceNums) {
            this.serviceNums = serviceNums;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getFeedbackPercent() {
            return feedbackPercent;
        }

        public void setFeedbackPercent(int feedbackPercent) {
            this.feedbackPercent = feedbackPercent;
        }

        public boolean isLabelShowAll() {
            return labelShowAll;
        }

        public void setLabelShowAll(boolean labelShowAll) {
            this.labelShowAll = labelShowAll;
        }
    }
}
