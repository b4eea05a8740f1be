/*
 * Holds the usable-bank list response as read by CheckBankActivity: a result string that callers
 * compare to "true", a message, and a list of banks. Each bank is Serializable so it can travel in
 * an Intent extra from the picker back to AddCardActivity.
 */
package com.example.zyh.sxymiaocai.share;

import java.io.Serializable;
import java.util.List;

public class GetCanUseBankEntity {

    private String message;
    private String result;
    private int code;
    private String title;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Implementing Serializable lets CheckBankActivity put the bean into an Intent with putExtra.
     * AddCardActivity reads it back with getSerializableExtra.
     */
    public static class DataBean implements Serializable{

        private int id;
        private int status;
        private String iconUrl;
        private String bankName;
        private String createTime;
        /**
         * The flag defaults to false. CheckBankActivity sets it on the bank whose id matches the
         * one it was given, and the flag travels with the bean when the bean is returned.
         */
        private boolean checked;//选中状态,手动添加

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
