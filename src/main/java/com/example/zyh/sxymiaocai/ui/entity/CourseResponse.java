/*
 * Holds a reply's result and message strings and one CourseInfo with price, balance, logo, title
 * and zfFlag. Each member is a private field with a plain getter and setter, and CourseInfo also
 * implements Serializable so the nested object does not block Java serialization of the reply.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with a course's price and the user's balance before buying it.
 */
public class CourseResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Null until setData runs, so code reading the nested price or balance must check it first.
     */
    private CourseInfo data;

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

    public CourseInfo getData() {
        return data;
    }

    public void setData(CourseInfo data) {
        this.data = data;
    }

    /**
     * Price, logo path, title, balance and whether the balance can pay.
     */
    public static class CourseInfo implements Serializable {
        private double currentPrice;
        /**
         * Both amounts are double, so 0.1 + 0.2 yields 0.30000000000000004; round before showing
         * or comparing.
         */
        private double balance;
        private String logo;
        private String title;
        /**
         * Stored exactly as given; no code here compares balance with currentPrice to set it.
         */
        private boolean zfFlag;

        public double getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(double currentPrice) {
            this.currentPrice = currentPrice;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isZfFlag() {
            return zfFlag;
        }

        public void setZfFlag(boolean zfFlag) {
            this.zfFlag = zfFlag;
        }
    }
}
