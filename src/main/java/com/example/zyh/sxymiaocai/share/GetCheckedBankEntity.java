/*
 * Holds a reply made of a top-level envelope (message, result text, numeric code, title) and one
 * nested DataBean record of bank-card details. Every member is a plain getter or setter with no
 * checks, defaults or conversion, so the values read back are exactly the values that were last
 * set.
 */
package com.example.zyh.sxymiaocai.share;

import java.io.Serializable;

public class GetCheckedBankEntity {

    private String message;
    /**
     * Stays null until setData is called, so callers must check it before reading any card field.
     */
    private DataBean data;
    private String result;
    /**
     * Unset int fields here and in DataBean read as 0, which can't be told apart from a real 0
     * sent by the server.
     */
    private int code;
    private String title;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only this nested record implements Serializable, not the outer envelope, so only a DataBean
     * can go through Java serialization. Every field added here must also be serializable, or
     * writing it will fail at runtime.
     */
    public static class DataBean implements Serializable{
        /**
         * Kept as a double, so an amount such as 0.1 is stored in binary floating point rather
         * than as an exact decimal.
         */
        private double lowerWithDraw;
        private int id;
        private int status;
        private int bankId;
        /**
         * Stored as raw text; nothing here parses it or checks its format.
         */
        private String createTime;
        private String bankCard;
        private int serviceId;
        private String iconUrl;
        private String bankName;
        private String cardholder;
        private String bank;
        private String idcard;

        public double getLowerWithDraw() {
            return lowerWithDraw;
        }

        public void setLowerWithDraw(double lowerWithDraw) {
            this.lowerWithDraw = lowerWithDraw;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBankId() {
            return bankId;
        }

        public void setBankId(int bankId) {
            this.bankId = bankId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public int getServiceId() {
            return serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardholder() {
            return cardholder;
        }

        public void setCardholder(String cardholder) {
            this.cardholder = cardholder;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }
    }
}
