/*
 * Envelope of message, result and one WalletInfo; here the balance is a number, unlike
 * NewSubmitQsEntity, whose balance is text.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

/**
 * The user's wallet: balance, total spent, notice and record counts.
 */
public class WalletResponse {

    private String message;

    private String result;

    /**
     * Null until set; check it before reading any figure.
     */
    private WalletInfo data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public WalletInfo getData() {
        return data;
    }

    public void setData(WalletInfo data) {
        this.data = data;
    }

    /**
     * Wallet figures.
     */
    public static class WalletInfo {

        /**
         * A double, so sums like 0.1 + 0.2 are inexact; round when formatting instead of comparing
         * for equality.
         */
        private double balance;

        /**
         * Running total as a double, with the same rounding care as balance.
         */
        private double allConsume;

        /**
         * Free text, null until set.
         */
        private String userFreeAlert;

        /**
         * Counts default to 0 when never set, as do the amounts above.
         */
        private int consumeCount;

        private int rechargeCount;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getAllConsume() {
            return allConsume;
        }

        public void setAllConsume(double allConsume) {
            this.allConsume = allConsume;
        }

        public String getUserFreeAlert() {
            return userFreeAlert;
        }

        public void setUserFreeAlert(String userFreeAlert) {
            this.userFreeAlert = userFreeAlert;
        }

        public int getConsumeCount() {
            return consumeCount;
        }

        public void setConsumeCount(int consumeCount) {
            this.consumeCount = consumeCount;
        }

        public int getRechargeCount() {
            return rechargeCount;
        }

        public void setRechargeCount(int rechargeCount) {
            this.rechargeCount = rechargeCount;
        }
    }
}
