/*
 * Models the detail reply for one bill record: a message, an int code, and a ConsumeRecord whose
 * fields are mostly ready-made strings plus an int consumeType. Unlike the other replies here it
 * has no result string, so success is read from code. The nested ConsumeRecord shares its simple
 * name with ConsumeHistoryResponse.ConsumeRecord but is a separate type with different fields, so
 * imports must pick the right one.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

/**
 * Detail of one bill record; code 1 means found.
 */
public class ConsumeResultEntity {

    private String message;

    /**
     * Reads 0 when never set, which is not the found value, so an unset object looks like a miss.
     */
    private int code;

    private ConsumeRecord data;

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

    public ConsumeRecord getData() {
        return data;
    }

    public void setData(ConsumeRecord data) {
        this.data = data;
    }

    /**
     * The record; consumeType 0 is a paid question.
     */
    public static class ConsumeRecord {

        /**
         * Reads 0 when never set, the same as a paid question, so an unset record looks like one.
         */
        private int consumeType;

        private String qesTitle;

        private String spName;

        private String goodsName;

        /**
         * A string like balanceStr, so it is shown as sent; any arithmetic needs parsing first.
         */
        private String consumePrice;

        private String typeStr;

        private String dateStr;

        private String balanceStr;

        private String noteStr;

        public int getConsumeType() {
            return consumeType;
        }

        public void setConsumeType(int consumeType) {
            this.consumeType = consumeType;
        }

        public String getQesTitle() {
            return qesTitle;
        }

        public void setQesTitle(String qesTitle) {
            this.qesTitle = qesTitle;
        }

        public String getSpName() {
            return spName;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getConsumePrice() {
            return consumePrice;
        }

        public void setConsumePrice(String consumePrice) {
            this.consumePrice = consumePrice;
        }

        public String getTypeStr() {
            return typeStr;
        }

        public void setTypeStr(String typeStr) {
            this.typeStr = typeStr;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        public String getBalanceStr() {
            return balanceStr;
        }

        public void setBalanceStr(String balanceStr) {
            this.balanceStr = balanceStr;
        }

        public String getNoteStr() {
            return noteStr;
        }

        public void setNoteStr(String noteStr) {
            this.noteStr = noteStr;
        }
    }
}
