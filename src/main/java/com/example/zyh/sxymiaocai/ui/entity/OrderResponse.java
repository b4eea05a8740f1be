/*
 * Carries one page of the user's orders: a result and message envelope whose data holds a list of
 * order items. Each order item keeps its ids, state codes, course fields, picture, name, price and
 * coins, all through plain getters and setters with no checks. The nested classes are static and
 * Serializable, so the whole reply, list included, can be serialized as one object graph. That
 * only works while the list instance is itself a serializable implementation.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the user's orders.
 */
public class OrderResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Null until set; the orders sit one level deeper, under getData().getPage().
     */
    private OrderPage data;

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

    public OrderPage getData() {
        return data;
    }

    public void setData(OrderPage data) {
        this.data = data;
    }

    /**
     * One page of orders.
     */
    public static class OrderPage implements Serializable {
        /**
         * May be null or empty, so callers should check both before indexing.
         */
        private List<OrderItem> page;

        public List<OrderItem> getPage() {
            return page;
        }

        public void setPage(List<OrderItem> page) {
            this.page = page;
        }

        /**
         * An order: pay state INIT, SUCCESS or REFUND; data type JIAFU for shop orders.
         */
        public static class OrderItem implements Serializable {
            /**
             * orderId is a numeric id while orderNo is text; they are separate values and neither
             * is derived from the other here.
             */
            private int orderId;
            private String orderNo;
            /**
             * payState and dataType are plain Strings, so checks against codes such as SUCCESS
             * must use equals, not ==.
             */
            private String payState;
            private String dataType;
            private String sellType;
            /**
             * courseStats and courseId default to 0 when unset, so 0 cannot be told apart from a
             * missing value.
             */
            private int courseStats;
            private int courseId;
            private String picture;
            private String saleName;
            /**
             * price is a double, so sums and comparisons can show binary rounding; cashCoins is
             * text and must be parsed before any arithmetic.
             */
            private double price;
            private String cashCoins;

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getPayState() {
                return payState;
            }

            public void setPayState(String payState) {
                this.payState = payState;
            }

            public String getDataType() {
                return dataType;
            }

            public void setDataType(String dataType) {
                this.dataType = dataType;
            }

            public String getSellType() {
                return sellType;
            }

            public void setSellType(String sellType) {
                this.sellType = sellType;
            }

            public int getCourseStats() {
                return courseStats;
            }

            public void setCourseStats(int courseStats) {
                this.courseStats = courseStats;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getSaleName() {
                return saleName;
            }

            public void setSaleName(String saleName) {
                this.saleName = saleName;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getCashCoins() {
                return cashCoins;
            }

            public void setCashCoins(String cashCoins) {
                this.cashCoins = cashCoins;
            }
        }
    }
}
