/*
 * Wraps a result, a message and a list of BillItem records, each holding only three strings:
 * titile, coins and dateStr. Unlike the paged replies, data is the list itself, with no page
 * wrapper between.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of coin records (income or exchanges).
 */
public class ExchangeListResult implements Serializable {
    private String result;
    private String message;
    /**
     * Null until set, and getData returns this same list, so callers must null-check it and any
     * edits go to this object.
     */
    private List<BillItem> data;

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

    public List<BillItem> getData() {
        return data;
    }

    public void setData(List<BillItem> data) {
        this.data = data;
    }

    /**
     * A coin record: description, coin text and date.
     */
    public static class BillItem implements Serializable {
        private String titile;
        /**
         * coins is text, not a number, so sums or sorting need parsing first; dateStr is likewise
         * kept unparsed.
         */
        private String coins;
        private String dateStr;

        public String getTitile() {
            return titile;
        }

        public void setTitile(String titile) {
            this.titile = titile;
        }

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }
    }
}
