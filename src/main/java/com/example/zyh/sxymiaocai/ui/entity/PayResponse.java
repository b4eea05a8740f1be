/*
 * Answers a pay request with one flat data object that can carry either WeChat prepay values or,
 * after a balance payment, the new membership type and end date. An int code beside result and
 * message tells which case applies. Fields that are not set stay null or 0. The classes are plain
 * Serializable beans with no logic.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply to a pay request: WeChat prepay data, or for balance payments the new membership; code 2 is paid from balance.
 */
public class PayResponse implements Serializable {
    private String result;
    private String message;
    /**
     * An int, so it reads 0 when never set, which differs from the balance value 2.
     */
    private int code;
    private PayData data;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PayData getData() {
        return data;
    }

    public void setData(PayData data) {
        this.data = data;
    }

    /**
     * WeChat pay request values and the membership after a balance payment.
     */
    public static class PayData implements Serializable {
        /**
         * These six Strings mirror PayOrderResult.PayOrder and are null unless set.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;
        /**
         * memberType reads 0 and endDate null unless they were set.
         */
        private int memberType;
        private String endDate;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getMemberType() {
            return memberType;
        }

        public void setMemberType(int memberType) {
            this.memberType = memberType;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
