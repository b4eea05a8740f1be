/*
 * Holds the reply to a user-info request: result and message text, plus a UserInfo with the member
 * level and date, contact details, card type name, picture link, a message flag and notice text.
 * Three nested objects split out the avatar (UserExpand), the coin count (UserIntegral) and the
 * account balance (UserAccount). Each of those may be null when the reply leaves it out.
 * Everything here is Serializable, so the whole profile can be passed on as one object.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply to the user-info request.
 */
public class UserResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Null when not set, so check it before reading any user field.
     */
    private UserInfo data;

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

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    /**
     * The user; vip up to 1 is no member; cIfTips is a notice for the user.
     */
    public static class UserInfo implements Serializable {
        /**
         * Reads 0 when absent, which by the class rule counts as no member. For example, vip 1 is
         * still no member, while vip 2 is the lowest member level.
         */
        private int vip;
        /**
         * Text with no format given here; parse it before comparing dates.
         */
        private String vipDate;
        private String nickname;
        private String mobile;
        private String email;
        private String cardtypename;
        private String mobilepicurl;
        /**
         * Kept as text although it reads as a flag, so compare it as a string, with the literal
         * first, to avoid a null throw.
         */
        private String isNotLookMsg;
        /**
         * The accessors are getcIfTips and setcIfTips, with a lower-case c after get and set.
         */
        private String cIfTips;
        /**
         * UserExpand, UserIntegral and UserAccount are each null when the reply omits them, so
         * guard each nested getter before reading the value inside.
         */
        private UserExpand userExpand;
        private UserIntegral eduUserIntegral;
        private UserAccount imUserAccount;

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public String getVipDate() {
            return vipDate;
        }

        public void setVipDate(String vipDate) {
            this.vipDate = vipDate;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCardtypename() {
            return cardtypename;
        }

        public void setCardtypename(String cardtypename) {
            this.cardtypename = cardtypename;
        }

        public String getMobilepicurl() {
            return mobilepicurl;
        }

        public void setMobilepicurl(String mobilepicurl) {
            this.mobilepicurl = mobilepicurl;
        }

        public String getIsNotLookMsg() {
            return isNotLookMsg;
        }

        public void setIsNotLookMsg(String isNotLookMsg) {
            this.isNotLookMsg = isNotLookMsg;
        }

        public String getcIfTips() {
            return cIfTips;
        }

        public void setcIfTips(String cIfTips) {
            this.cIfTips = cIfTips;
        }

        public UserExpand getUserExpand() {
            return userExpand;
        }

        public void setUserExpand(UserExpand userExpand) {
            this.userExpand = userExpand;
        }

        public UserIntegral getEduUserIntegral() {
            return eduUserIntegral;
        }

        public void setEduUserIntegral(UserIntegral eduUserIntegral) {
            this.eduUserIntegral = eduUserIntegral;
        }

        public UserAccount getImUserAccount() {
            return imUserAccount;
        }

        public void setImUserAccount(UserAccount imUserAccount) {
            this.imUserAccount = imUserAccount;
        }

        /**
         * The avatar path or URL.
         */
        public static class UserExpand implements Serializable {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /**
         * The user's coins.
         */
        public static class UserIntegral implements Serializable {
            /**
             * Whole coins only, as an int; reads 0 when absent.
             */
            private int currentScore;

            public int getCurrentScore() {
                return currentScore;
            }

            public void setCurrentScore(int currentScore) {
                this.currentScore = currentScore;
            }
        }

        /**
         * The account balance.
         */
        public static class UserAccount implements Serializable {
            /**
             * A double, so sums of money may carry binary rounding error; format it before
             * display.
             */
            private double balance;

            public double getBalance() {
                return balance;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }
        }
    }
}
