/*
 * Answers a pay-status query with a result and message envelope whose data holds a page of
 * paid-order records. Each record gives the real price, pay time, external order number, card type
 * and its title, and may nest the membership bought. Because result is a String with more than two
 * outcomes, callers branch on its text rather than on a boolean. All classes are plain
 * Serializable beans with getters and setters only.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to the pay-status query: result "wait", "true" or "false".
 */
public class PayQueryResult implements Serializable {
    /**
     * Compare with equals; a null here means the field was never set, which matches none of the
     * outcomes.
     */
    private String result;
    private String message;
    private PayQueryData data;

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

    public PayQueryData getData() {
        return data;
    }

    public void setData(PayQueryData data) {
        this.data = data;
    }

    /**
     * One page holding the paid order.
     */
    public static class PayQueryData implements Serializable {
        /**
         * May be null or empty; check before taking the first record.
         */
        private List<PayRecord> page;

        public List<PayRecord> getPage() {
            return page;
        }

        public void setPage(List<PayRecord> page) {
            this.page = page;
        }

        /**
         * The paid order: card type TH199, TH999, COURSE or a member card.
         */
        public static class PayRecord implements Serializable {
            /**
             * realPrice is text, unlike the double price in OrderResponse, so it must be parsed
             * before any arithmetic.
             */
            private String realPrice;
            private String payTime;
            private String externalOrderNo;
            /**
             * A String code, so compare it with equals.
             */
            private String cardType;
            private String cardtypetitle;
            /**
             * Null until set; check it before reading memberType or endDate.
             */
            private MemberRecord memberRecord;

            public String getRealPrice() {
                return realPrice;
            }

            public void setRealPrice(String realPrice) {
                this.realPrice = realPrice;
            }

            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public String getExternalOrderNo() {
                return externalOrderNo;
            }

            public void setExternalOrderNo(String externalOrderNo) {
                this.externalOrderNo = externalOrderNo;
            }

            public String getCardType() {
                return cardType;
            }

            public void setCardType(String cardType) {
                this.cardType = cardType;
            }

            public String getCardtypetitle() {
                return cardtypetitle;
            }

            public void setCardtypetitle(String cardtypetitle) {
                this.cardtypetitle = cardtypetitle;
            }

            public MemberRecord getMemberRecord() {
                return memberRecord;
            }

            public void setMemberRecord(MemberRecord memberRecord) {
                this.memberRecord = memberRecord;
            }

            /**
             * The membership bought: type (up to 1 is no member) and end date.
             */
            public static class MemberRecord implements Serializable {
                /**
                 * An int, so an unset value reads 0, which falls within the up-to-1 range and so
                 * reads as no member.
                 */
                private int memberType;
                /**
                 * End date is text; any date arithmetic needs parsing first.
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
}
