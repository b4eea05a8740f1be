/*
 * Models the reply to login and register: a result, a message, an int code and a UserData object.
 * UserData carries the account fields plus three small objects for the avatar, the coins and the
 * balance. Those three are declared inside LoginEntity beside UserData, not inside it, so they are
 * named LoginEntity.UserExpand, LoginEntity.EduUserIntegralBean and LoginEntity.ImUserAccount.
 * Since data can be null, a caller must test it before any getData() chain. Every class here is
 * Serializable, so the logged-in user can be written with Java serialization as one object.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply to the login and register requests: the user (data is null for an unbound WeChat login); code -1 means no account.
 */
public class LoginEntity implements Serializable {
    private String result;
    private String message;
    /**
     * A primitive int, so a reply that never sets code reads 0, not -1; only an explicit -1 takes
     * the no-account meaning.
     */
    private int code;
    private UserData data;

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

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    /**
     * The logged-in user; vip up to 1 is no member.
     */
    public static class UserData implements Serializable {
        /**
         * id is an int and uid a String; they are separate fields and nothing here keeps them in
         * step.
         */
        private int id;
        private String uid;
        private String mobile;
        private String nickname;
        private String password;
        private String email;
        /**
         * An int; under the class's rule, vip 2 counts as a member while an unset vip reads 0 and
         * counts as none.
         */
        private int vip;
        /**
         * The raw string; nothing here parses it or checks it against vip.
         */
        private String vipDate;
        private String cardtypename;
        private String mobilepicurl;
        /**
         * Held as a String rather than a boolean, so callers compare its text; null when unset.
         */
        private String isNotLookMsg;
        /**
         * The session token as set; nothing here refreshes or checks it, and it stays until
         * setToken replaces it.
         */
        private String token;
        /**
         * Null when unset, so check getUserExpand() before calling getAvatar().
         */
        private UserExpand userExpand;
        private EduUserIntegralBean eduUserIntegral;
        private ImUserAccount imUserAccount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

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

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserExpand getUserExpand() {
            return userExpand;
        }

        public void setUserExpand(UserExpand userExpand) {
            this.userExpand = userExpand;
        }

        public EduUserIntegralBean getEduUserIntegral() {
            return eduUserIntegral;
        }

        public void setEduUserIntegral(EduUserIntegralBean eduUserIntegral) {
            this.eduUserIntegral = eduUserIntegral;
        }

        public ImUserAccount getImUserAccount() {
            return imUserAccount;
        }

        public void setImUserAccount(ImUserAccount imUserAccount) {
            this.imUserAccount = imUserAccount;
        }
    }

    /**
     * The user's avatar path or URL.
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
    public static class EduUserIntegralBean implements Serializable {
        /**
         * An int coin count that reads 0 when never set.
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
     * The user's account balance.
     */
    public static class ImUserAccount implements Serializable {
        /**
         * A double balance that reads 0.0 when unset, so a zero balance and a never-set balance
         * look the same.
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
