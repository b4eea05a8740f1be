/*
 * Wraps a result, a message and a list of InvoiceItem rows directly, with no page wrapper, each
 * row holding id, createTime, sumPrice and status. All fields are plain, with getters and setters
 * and no other logic.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the user's invoice applications.
 */
public class InvoiceHistoryResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Null until set; getData returns this same list, not a copy.
     */
    private List<InvoiceItem> data;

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

    public List<InvoiceItem> getData() {
        return data;
    }

    public void setData(List<InvoiceItem> data) {
        this.data = data;
    }

    /**
     * An invoice application; status 0 is pending.
     */
    public static class InvoiceItem implements Serializable {
        private int id;
        private String createTime;
        /**
         * A double total, so adding amounts such as 0.1 and 0.2 gives 0.30000000000000004; round
         * before showing.
         */
        private double sumPrice;
        /**
         * An int starting at 0, so a row never given a status reads the same as a pending one.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getSumPrice() {
            return sumPrice;
        }

        public void setSumPrice(double sumPrice) {
            this.sumPrice = sumPrice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
