/*
 * Holds the reply to a question submission as an envelope of message, result and code that wraps
 * one DataBean. Only DataBean implements Serializable, so it alone can be handed on as a
 * Serializable once the envelope is read; the envelope itself cannot.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.io.Serializable;

/**
 * A submitted question waiting for payment.
 */
public class NewSubmitQsEntity {

    private String message;

    private String result;

    private int code;

    /**
     * Stays null until setData runs, so callers check it before reading any field.
     */
    private DataBean data;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The question, its expert, price and balance; zfFlag: the balance can pay.
     */
    public static class DataBean implements Serializable {

        /**
         * Fixed at 1L, so serialized DataBeans still read back after compatible field changes;
         * changing the number makes earlier serialized copies unreadable.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 0 when never set.
         */
        private int questionId;

        private String avatar;

        private String username;

        private String levelName;

        private String questionTitle;

        private String qsTypeName;

        /**
         * Kept as text, as is balance below, so any comparison or sum needs parsing first, and a
         * null or non-numeric value fails at that step, not here.
         */
        private String price;

        private String balance;

        /**
         * Defaults to false, so a DataBean whose flag was never set reads as one the balance
         * cannot pay.
         */
        private boolean zfFlag;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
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

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public String getQsTypeName() {
            return qsTypeName;
        }

        public void setQsTypeName(String qsTypeName) {
            this.qsTypeName = qsTypeName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public boolean isZfFlag() {
            return zfFlag;
        }

        public void setZfFlag(boolean zfFlag) {
            this.zfFlag = zfFlag;
        }
    }
}
