/*
 * Holds one reply as a result string, a message and a list of bills, each a nested InvoiceItem.
 * Both levels only store what their setters are given and hand it back unchanged. Both implement
 * Serializable, so the whole reply can be written with Java object serialization as long as the
 * list implementation and every item in it can be too.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the bills (orders) of one invoice.
 */
public class InvoiceListResponse implements Serializable {
    private String result;
    private String message;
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
     * A bill with its title, time and amount.
     */
    public static class InvoiceItem implements Serializable {
        private String invoiceTitle;
        private String createTime;
        /**
         * A primitive double, so a bill whose amount was never set reads 0.0 rather than null and
         * looks the same as a real zero amount.
         */
        private double sumPrice;

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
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
    }
}
