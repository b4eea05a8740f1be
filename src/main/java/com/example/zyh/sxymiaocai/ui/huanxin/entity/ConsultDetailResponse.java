/*
 * Models the expert detail reply: message and result strings wrap a ConsultDetailData holding the
 * expert's profile, service texts, two range lists, a price and a list of recent reviews. The
 * reviews reuse the review shape from the stats reply by subclassing FeedbackItem, so a change to
 * that class changes this one too. Every member is a plain field with a getter and setter and no
 * checks.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * Detail page of one expert, with the latest reviews.
 */
public class ConsultDetailResponse {

    private String message;

    private String result;

    private ConsultDetailData data;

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

    public ConsultDetailData getData() {
        return data;
    }

    public void setData(ConsultDetailData data) {
        this.data = data;
    }

    /**
     * The expert's profile; focusState is 1 while the user follows the expert.
     */
    public static class ConsultDetailData {

        private int id;

        private String avatar;

        private String username;

        private String level;

        /**
         * Held as an int, not a boolean; an unset field reads 0, which is not the following value.
         */
        private int focusState;

        private int yearJob;

        private int serviceNums;

        /**
         * Stored as an int, so any fraction must already be dropped by whoever fills it; no range
         * is enforced.
         */
        private int feedbackPercent;

        private String serviceName;

        private String serviceDescription;

        /**
         * Both range lists are null until set, and each getter returns the same list object it was
         * set with.
         */
        private List<String> serviceRange;

        private List<String> questionRange;

        /**
         * A double, so a sum such as 0.1 + 0.2 is held as 0.30000000000000004; format it before
         * showing.
         */
        private double totalPrice;

        /**
         * Each element is a ConsultFeedback, which declares no members, so its fields and
         * accessors are exactly those of FeedbackItem in the stats reply.
         */
        private List<ConsultFeedback> questionVos;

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

        public int getFocusState() {
            return focusState;
        }

        public void setFocusState(int focusState) {
            this.focusState = focusState;
        }

        public int getYearJob() {
            return yearJob;
        }

        public void setYearJob(int yearJob) {
            this.yearJob = yearJob;
        }

        public int getServiceNums() {
            return serviceNums;
        }

        public void setServiceNums(int serviceNums) {
            this.serviceNums = serviceNums;
        }

        public int getFeedbackPercent() {
            return feedbackPercent;
        }

        public void setFeedbackPercent(int feedbackPercent) {
            this.feedbackPercent = feedbackPercent;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServiceDescription() {
            return serviceDescription;
        }

        public void setServiceDescription(String serviceDescription) {
            this.serviceDescription = serviceDescription;
        }

        public List<String> getServiceRange() {
            return serviceRange;
        }

        public void setServiceRange(List<String> serviceRange) {
            this.serviceRange = serviceRange;
        }

        public List<String> getQuestionRange() {
            return questionRange;
        }

        public void setQuestionRange(List<String> questionRange) {
            this.questionRange = questionRange;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<ConsultFeedback> getQuestionVos() {
            return questionVos;
        }

        public void setQuestionVos(List<ConsultFeedback> questionVos) {
            this.questionVos = questionVos;
        }

        /**
         * One review; feedbackLabel holds the labels joined by commas.
         */
        public static class ConsultFeedback extends FeedbackStatsResponse.FeedbackStatsData.FeedbackItem {
        }
    }
}
