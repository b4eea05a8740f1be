/*
 * Holds the server reply for the offer package. result and message report the outcome of the call,
 * and data carries the package itself. Both classes are Serializable, and so are all their fields
 * (strings and primitives), so the whole reply can go into an Intent or Bundle. No setter checks
 * its value, so any field may be null or zero when it was never set.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with the special-offer package shown on the pay screen.
 */
public class ActivityResponse implements Serializable {
    private String result;
    private String message;
    private ActivityInfo data;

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

    public ActivityInfo getData() {
        return data;
    }

    public void setData(ActivityInfo data) {
        this.data = data;
    }

    /**
     * The package: name, end date "Y-M-D", price and picture URL.
     */
    public static class ActivityInfo implements Serializable {
        private String name;
        /**
         * Kept as text; nothing here parses it into a date.
         */
        private String endTime;
        /**
         * A primitive, so an unset price reads as 0.0 rather than null; as a binary double it may
         * not hold a decimal price such as 0.1 exactly.
         */
        private double androidprice;
        private String picture;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public double getAndroidprice() {
            return androidprice;
        }

        public void setAndroidprice(double androidprice) {
            this.androidprice = androidprice;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
