/*
 * Holds one order's details as a reply: result and message fields beside a data object, which
 * nests the order's numbers, pay type and times plus an optional invoice object. Each class is a
 * plain bean of private fields, each with a getter and setter, and no logic runs between them.
 * Every nested class is static and Serializable, so a filled instance can be serialized as one
 * object graph.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with the details of one order.
 */
public class OrderDetailEntity implements Serializable {
    /**
     * result is a String rather than a boolean, so callers compare its text; it stays null until
     * set.
     */
    private String result;
    private String message;
    /**
     * Null until set; callers reading order fields go through getData() first and must handle a
     * null data.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Order numbers, pay type, times and the invoice applied for (null if none).
     */
    public static class DataBean implements Serializable {
        private String orderNo;
        private String payType;
        /**
         * Kept apart from orderNo; both are Strings, so any numbering is carried as text and
         * leading zeros survive.
         */
        private String externalOrderNo;
        /**
         * Times are held as Strings, so any parsing or formatting is left to the reader.
         */
        private String createTime;
        private String payTime;
        /**
         * Check for null before reading type or email from it.
         */
        private InvoiceApplyBean invoiceApply;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getExternalOrderNo() {
            return externalOrderNo;
        }

        public void setExternalOrderNo(String externalOrderNo) {
            this.externalOrderNo = externalOrderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public InvoiceApplyBean getInvoiceApply() {
            return invoiceApply;
        }

        public void setInvoiceApply(InvoiceApplyBean invoiceApply) {
            this.invoiceApply = invoiceApply;
        }

        /**
         * The order's invoice: type 19 is electronic; titleType 0 is a company.
         */
        public static class InvoiceApplyBean implements Serializable {
            /**
             * An unset int reads 0, which for titleType cannot be told apart from the value 0
             * itself.
             */
            private int type;
            private String typeName;
            private String email;
            private int titleType;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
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

            public int getTitleType() {
                return titleType;
            }

            public void setTitleType(int titleType) {
                this.titleType = titleType;
            }
        }
    }
}
