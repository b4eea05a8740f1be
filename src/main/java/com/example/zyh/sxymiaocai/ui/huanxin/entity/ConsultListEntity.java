/*
 * Models a page of the user's questions: message and result wrap a list of ConsultItem. Each item
 * joins server fields about a question and its expert with chat fields (last message, its time and
 * an unread count) that are set afterwards. ConsultItem's natural order puts the most recent last
 * message first, so sorting by natural order yields newest-first. Apart from compareTo, every
 * member just stores or returns a field.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * A page of the user's questions with their experts.
 */
public class ConsultListEntity {

    private String message;

    private String result;

    /**
     * Null when never set; this class does not sort the list, so ordering needs an explicit sort
     * call.
     */
    private List<ConsultItem> data;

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

    public List<ConsultItem> getData() {
        return data;
    }

    public void setData(List<ConsultItem> data) {
        this.data = data;
    }

    /**
     * One question and its expert (userId); the lastMsg fields and count come from the chat.
     */
    public static class ConsultItem implements Comparable<ConsultItem> {

        private int questionId;

        private int userId;

        private String username;

        private String mobile;

        private String avatar;

        private String questionTitle;

        private String createTime;

        private String qsTypeName;

        private String levelName;

        /**
         * Kept as a string, unlike the double prices of the expert classes, so it is shown as
         * sent.
         */
        private String totalPrice;

        private int feedbackState;

        /**
         * The accessors are named getQStatus and setQStatus, with a capital Q.
         */
        private int qStatus;

        private String lastMsg;

        /**
         * The sort key of compareTo; items whose time was never set hold 0 and so sort after every
         * item with a positive time.
         */
        private long lastMsgTime;

        private int count;

        private String firstUnRead;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getQsTypeName() {
            return qsTypeName;
        }

        public void setQsTypeName(String qsTypeName) {
            this.qsTypeName = qsTypeName;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getFeedbackState() {
            return feedbackState;
        }

        public void setFeedbackState(int feedbackState) {
            this.feedbackState = feedbackState;
        }

        public int getQStatus() {
            return qStatus;
        }

        public void setQStatus(int qStatus) {
            this.qStatus = qStatus;
        }

        public String getLastMsg() {
            return lastMsg;
        }

        public void setLastMsg(String lastMsg) {
            this.lastMsg = lastMsg;
        }

        public long getLastMsgTime() {
            return lastMsgTime;
        }

        public void setLastMsgTime(long lastMsgTime) {
            this.lastMsgTime = lastMsgTime;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getFirstUnRead() {
            return firstUnRead;
        }

        public void setFirstUnRead(String firstUnRead) {
            this.firstUnRead = firstUnRead;
        }

        /**
         * Orders items by lastMsgTime, descending, by comparing the other item's time to this
         * one's. For times 200 and 100, Long.compare(100, 200) is negative, so the item at 200
         * comes first; equal times give 0, so sorted collections treat such items as equal.
         * Long.compare also avoids the overflow that a subtraction cast to int could hit.
         */
        @Override
        public int compareTo(ConsultItem other) {
            // Swapping the two arguments would turn the order into oldest-first.
            return Long.compare(other.lastMsgTime, lastMsgTime);
        }
    }
}
