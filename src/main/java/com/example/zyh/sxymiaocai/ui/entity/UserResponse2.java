/*
 * Holds the reply to a card activation: result and message text, plus a UserInfo whose
 * MemberRecord gives the member type and end date granted. A caller reads
 * getData().getMemberRecord() and must check both levels for null, since neither has a default.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply to ACTIVATE_CARD: the membership the card gave.
 */
public class UserResponse2 implements Serializable {
    private String result;
    private String message;
    /**
     * Null when not set, so check it before reading the record.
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
     * The user after activation.
     */
    public static class UserInfo implements Serializable {
        /**
         * The only field of UserInfo here; null when not set.
         */
        private MemberRecord memberRecord;

        public MemberRecord getMemberRecord() {
            return memberRecord;
        }

        public void setMemberRecord(MemberRecord memberRecord) {
            this.memberRecord = memberRecord;
        }

        /**
         * Member type (up to 1 is no member) and end date.
         */
        public static class MemberRecord implements Serializable {
            /**
             * An int that reads 0 when absent, so by the class rule a missing value counts as no
             * membership, and only 2 or more marks a member.
             */
            private int memberType;
            /**
             * End date as text, with no format fixed here.
             */
            private String endDate;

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
}
