/*
 * Holds a bank card list reply as plain fields with getters and setters: a message, a result
 * string, a numeric code, a title and a list of BankCard entries. Each BankCard carries one card's
 * ids, bank names, icon URL, card and id numbers, status, holder and creation time, plus an
 * isChecked flag that callers can set. BankCardAdapter reads bank, bankCard, iconUrl and status
 * from each entry to draw a row.
 */
package com.example.zyh.sxymiaocai.share;

import java.util.List;

public class BankCardResponse {

    private String message;
    private String result;
    private int code;
    private String title;

    /**
     * Stays null until set; a null list handed to BankCardAdapter yields zero rows.
     */
    private List<BankCard> data;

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

    public List<BankCard> getData() {
        return data;
    }

    public void setData(List<BankCard> data) {
        this.data = data;
    }

    public static class BankCard {
        private int id;
        private String iconUrl;
        private String bankName;
        /**
         * The full card number as held here; masking happens only at display time through
         * NumberMasker.
         */
        private String bankCard;
        private String idcard;
        /**
         * BankCardAdapter ticks a row only when this equals 1, so this value, not isChecked,
         * drives the check box on screen.
         */
        private int status;
        private int serviceId;
        private String bank;
        private String createTime;
        private String cardholder;
        private int bankId;
        /**
         * Kept apart from status: the adapter never reads it, so changing it alone leaves the
         * row's check box as it was.
         */
        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCardholder() {
            return cardholder;
        }

        public void setCardholder(String cardholder) {
            this.cardholder = cardholder;
        }

        public int getBankId() {
            return bankId;
        }

        public void setBankId(int bankId) {
            this.bankId = bankId;
        }
    }
}
