/*
 * Holds a server reply with the user's balance and whether that balance can pay the order. result
 * and message report the outcome. Both classes are Serializable, so the reply can go into an
 * Intent or Bundle.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with the user's balance and whether it can pay the order.
 */
public class BalanceResponse implements Serializable {
    private String result;
    private String message;
    private BalanceData data;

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

    public BalanceData getData() {
        return data;
    }

    public void setData(BalanceData data) {
        this.data = data;
    }

    /**
     * Balance and the pay-from-balance flag.
     */
    public static class BalanceData implements Serializable {
        /**
         * A primitive double, so an unset balance reads as 0.0.
         */
        private double balance;
        /**
         * A primitive, so an unset flag reads as false, meaning paying from the balance is not
         * allowed.
         */
        private boolean zfFlag;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public boolean isZfFlag() {
            return zfFlag;
        }

        public void setZfFlag(boolean zfFlag) {
            this.zfFlag = zfFlag;
        }
    }
}
