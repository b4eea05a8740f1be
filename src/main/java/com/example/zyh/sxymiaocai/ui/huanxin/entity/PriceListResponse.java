/*
 * Envelope of a result text and a list of PriceItem entries; both lists in this file stay null
 * until set, so callers check before iterating.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * The preset recharge amounts.
 */
public class PriceListResponse {

    private String result;

    private List<PriceItem> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<PriceItem> getData() {
        return data;
    }

    public void setData(List<PriceItem> data) {
        this.data = data;
    }

    /**
     * One preset amount and the bonus texts it brings.
     */
    public static class PriceItem {

        private int id;

        /**
         * Held as a double, so amounts such as 0.1 are inexact; format it for display instead of
         * comparing it for equality.
         */
        private double appPrice;

        /**
         * Null until set; one entry per bonus text.
         */
        private List<String> backStrs;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getAppPrice() {
            return appPrice;
        }

        public void setAppPrice(double appPrice) {
            this.appPrice = appPrice;
        }

        public List<String> getBackStrs() {
            return backStrs;
        }

        public void setBackStrs(List<String> backStrs) {
            this.backStrs = backStrs;
        }
    }
}
