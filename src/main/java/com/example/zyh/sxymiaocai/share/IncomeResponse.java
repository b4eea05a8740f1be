/*
 * Holds an income reply: a message, a result string, a title and a list of IncomeItem entries.
 * Each IncomeItem is a plain record of one income with its time, id, amount, mobile number,
 * nickname, type, avatar, earnType and earnLevel. Every member is a getter or setter over a
 * private field, with no checks or conversions.
 */
package com.example.zyh.sxymiaocai.share;

import java.util.List;

public class IncomeResponse {

    private String message;
    private String result;
    private String title;

    /**
     * Left null when not set, so readers must handle null as well as an empty list.
     */
    private List<IncomeItem> data;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IncomeItem> getData() {
        return data;
    }

    public void setData(List<IncomeItem> data) {
        this.data = data;
    }

    public static class IncomeItem {
        private String createTime;
        private int id;
        /**
         * Stored as a double exactly as set; any fixed-decimal display is left to the caller.
         */
        private double income;
        private String mobile;
        private String nickname;
        private String type;
        private String avatar;
        /**
         * earnType is an int while type and earnLevel are strings; the class keeps each as given,
         * with no mapping between them.
         */
        private int earnType;
        private String earnLevel;

        public String getEarnLevel() {
            return earnLevel;
        }

        public void setEarnLevel(String earnLevel) {
            this.earnLevel = earnLevel;
        }

        public int getEarnType() {
            return earnType;
        }

        public void setEarnType(int earnType) {
            this.earnType = earnType;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
