/*
 * Holds the parsed member-card reply. result and message describe the outcome, and data groups a
 * notice, the user's balance and the list of cards on offer. Each card mixes reply fields with
 * select_card, a flag only the app sets, so one list can drive both the display and the current
 * pick. All types are plain Serializable beans with no logic.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the member cards for sale, a notice and the user's balance.
 */
public class VipCardResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Null until set, so the nested balance and page cannot be read without checking this first.
     */
    private VipCardGroup data;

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

    public VipCardGroup getData() {
        return data;
    }

    public void setData(VipCardGroup data) {
        this.data = data;
    }

    /**
     * Notice, balance and one page of cards.
     */
    public static class VipCardGroup implements Serializable {
        private String notification;
        /**
         * A primitive, so a reply without a balance leaves 0.0 rather than null, and it cannot be
         * told apart from a real zero balance.
         */
        private double balance;
        private List<VipCardItem> page;

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public List<VipCardItem> getPage() {
            return page;
        }

        public void setPage(List<VipCardItem> page) {
            this.page = page;
        }

        /**
         * A card: price, original price, discount text; select_card is the local choice.
         */
        public static class VipCardItem implements Serializable {
            private int id;
            private String name;
            private String picture;
            /**
             * The sale price is a double while actoriprice and actdiscount stay text, so only this
             * value can be used directly in arithmetic. For example, a balance of 100.0 compares
             * directly with a price of 30.0, while the original price would need parsing first.
             */
            private double androidprice;
            private String actoriprice;
            private String actdiscount;
            /**
             * Starts false on each card built from the reply. Keeping a single card chosen means
             * clearing the flag on the others, which nothing here does.
             */
            private boolean select_card;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public double getAndroidprice() {
                return androidprice;
            }

            public void setAndroidprice(double androidprice) {
                this.androidprice = androidprice;
            }

            public String getActoriprice() {
                return actoriprice;
            }

            public void setActoriprice(String actoriprice) {
                this.actoriprice = actoriprice;
            }

            public String getActdiscount() {
                return actdiscount;
            }

            public void setActdiscount(String actdiscount) {
                this.actdiscount = actdiscount;
            }

            public boolean isSelect_card() {
                return select_card;
            }

            public void setSelect_card(boolean select_card) {
                this.select_card = select_card;
            }
        }
    }
}
