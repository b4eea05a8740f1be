/*
 * Returns the user's coin count and its cash value inside a result and message envelope, through
 * plain getters and setters.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with the user's coins and their cash value.
 */
public class ScoreResponse implements Serializable {
    private String result;
    private String message;
    private ScoreData data;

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

    public ScoreData getData() {
        return data;
    }

    public void setData(ScoreData data) {
        this.data = data;
    }

    /**
     * Coins and cash value.
     */
    public static class ScoreData implements Serializable {
        /**
         * currentScore is an int that reads 0 when unset, while exchangeCashNum is text. The cash
         * value is not computed from the count here and must be parsed before any sum.
         */
        private int currentScore;
        private String exchangeCashNum;

        public int getCurrentScore() {
            return currentScore;
        }

        public void setCurrentScore(int currentScore) {
            this.currentScore = currentScore;
        }

        public String getExchangeCashNum() {
            return exchangeCashNum;
        }

        public void setExchangeCashNum(String exchangeCashNum) {
            this.exchangeCashNum = exchangeCashNum;
        }
    }
}
