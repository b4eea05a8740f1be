/*
 * Holds one reply that lists the expert services the user follows: a result, a message and a list
 * of ServiceProfile entries. Every field has a plain getter and setter, so the object is filled by
 * setters or by reflection and read back unchanged. The reply and its profiles implement
 * Serializable, so the whole reply can be passed on as one object. Each profile also carries
 * labelShowAll, which starts false, so every card begins collapsed until a caller sets it.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the experts the user follows.
 */
public class ServiceListResponse implements Serializable {
    /**
     * Kept as text, and nothing here checks its value, so callers compare it themselves.
     */
    private String result;
    private String message;
    /**
     * Null if it was never set; nothing here replaces a missing list with an empty one.
     */
    private List<ServiceProfile> data;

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

    public List<ServiceProfile> getData() {
        return data;
    }

    public void setData(List<ServiceProfile> data) {
        this.data = data;
    }

    /**
     * An expert service; labelShowAll is the local expanded state.
     */
    public static class ServiceProfile implements Serializable {
        /**
         * Numeric fields read 0 when absent, so an id of 0 cannot be told apart from one that was
         * never set.
         */
        private int id;
        private String username;
        private String avatar;
        private String level;
        private List<String> labels;
        private List<String> serviceRange;
        private int serviceNums;
        /**
         * totalPrice is a double, so sums of prices may carry binary rounding error; format it
         * before display.
         */
        private double totalPrice;
        /**
         * feedbackPercent is held as text, so any percentage arithmetic needs it parsed first.
         */
        private String feedbackPercent;
        /**
         * Starts false for each new profile. As an ordinary field it is serialized with the rest,
         * so the expanded state travels with the object.
         */
        private boolean labelShowAll;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        public String getFeedbackPercent() {
            return feedbackPercent;
        }

        public void setFeedbackPercent(String feedbackPercent) {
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
