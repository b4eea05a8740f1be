/*
 * Models a reply whose data is one InvoiceDetail for a single invoice application. Most detail
 * fields are strings, including the status, title type and invoice type, and they are stored
 * exactly as set, with no code decoded here. Only price is numeric. All levels are Serializable,
 * so the reply can be serialized whole.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with the details of one invoice application.
 */
public class InvoiceResponse2 implements Serializable {
    private String result;
    private String message;
    private InvoiceDetail data;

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

    /**
     * Returns null until setData is called, so callers must check it before reading any detail
     * field.
     */
    public InvoiceDetail getData() {
        return data;
    }

    public void setData(InvoiceDetail data) {
        this.data = data;
    }

    /**
     * Status and title texts, amount, tax number and kind of the invoice.
     */
    public static class InvoiceDetail implements Serializable {
        private String statusStr;
        private String createTime;
        private String titleType;
        private String title;
        private String typeName;
        private String email;
        /**
         * A double, so a price of 0.0 cannot be told apart from one that was never set.
         */
        private double price;
        /**
         * The tax number is held as a String, which keeps letters and leading zeros that a numeric
         * type would lose.
         */
        private String tax;
        /**
         * A String, not an enum, so any value is kept as it comes and callers must compare text.
         */
        private String invoiceType;

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTitleType() {
            return titleType;
        }

        public void setTitleType(String titleType) {
            this.titleType = titleType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getTax() {
            return tax;
        }

        public void setTax(String tax) {
            this.tax = tax;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }
    }
}
