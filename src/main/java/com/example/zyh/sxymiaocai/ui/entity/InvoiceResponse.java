/*
 * Models a reply whose data splits into a totals object and one page of orders. The totals cover
 * all invoiceable orders, while the list holds only the current page, so the list size and the sum
 * of its prices need not match countNum and countPrice. Each item also carries a flag that a
 * screen flips to pick orders. Every nested level implements Serializable, so the reply can be
 * serialized whole, or an item on its own.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of orders that can be invoiced and their totals.
 */
public class InvoiceResponse implements Serializable {
    private String result;
    private String message;
    private InvoiceData data;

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

    public InvoiceData getData() {
        return data;
    }

    public void setData(InvoiceData data) {
        this.data = data;
    }

    /**
     * Totals and one page of orders.
     */
    public static class InvoiceData implements Serializable {
        private InvoiceCount invoiceCount;
        private List<InvoiceItem> invoiceList;

        public InvoiceCount getInvoiceCount() {
            return invoiceCount;
        }

        public void setInvoiceCount(InvoiceCount invoiceCount) {
            this.invoiceCount = invoiceCount;
        }

        /**
         * Returns the stored list itself, not a copy, so ticking items through it changes this
         * reply's items in place.
         */
        public List<InvoiceItem> getInvoiceList() {
            return invoiceList;
        }

        public void setInvoiceList(List<InvoiceItem> invoiceList) {
            this.invoiceList = invoiceList;
        }

        /**
         * Number and amount of all invoiceable orders.
         */
        public static class InvoiceCount implements Serializable {
            /**
             * Defaults to 0 when never set, which reads the same as a real count of zero orders.
             */
            private int countNum;
            /**
             * A double sum, so adding amounts such as 0.1 and 0.2 gives 0.30000000000000004; round
             * before showing or comparing totals.
             */
            private double countPrice;

            public int getCountNum() {
                return countNum;
            }

            public void setCountNum(int countNum) {
                this.countNum = countNum;
            }

            public double getCountPrice() {
                return countPrice;
            }

            public void setCountPrice(double countPrice) {
                this.countPrice = countPrice;
            }
        }

        /**
         * An invoiceable order; checked is the local selection.
         */
        public static class InvoiceItem implements Serializable {
            /**
             * An int id; 0 is both the unset default and a legal int, so it cannot mark a missing
             * id.
             */
            private int id;
            private String invoiceTitle;
            private String createTime;
            private double sumPrice;
            /**
             * A primitive boolean, so every new item starts unselected (false) until
             * setChecked(true) is called; replacing the list with newly built items drops all
             * earlier selections.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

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

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
