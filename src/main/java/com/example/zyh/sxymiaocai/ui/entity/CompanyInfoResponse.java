/*
 * Wraps a reply that carries one saved company record: an id, a name, a tax number, the legal
 * person's name and phone number, a single tips text and a list of intro texts. A caller reads
 * getData() and then the record's getters. getData() is null until setData runs, and every string
 * and the list stay null until they are set.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the saved company (invoice) information.
 */
public class CompanyInfoResponse implements Serializable {
    private String result;
    private String message;
    private CompanyInfo data;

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

    public CompanyInfo getData() {
        return data;
    }

    public void setData(CompanyInfo data) {
        this.data = data;
    }

    /**
     * Company name, tax number, legal person and phone, plus notice texts.
     */
    public static class CompanyInfo implements Serializable {
        /**
         * id reads 0 until it is set, and nothing here tells a missing record apart from one whose
         * id really is 0.
         */
        private int id;
        private String companyName;
        private String taxNumber;
        private String legalPersonName;
        private String legalPersonNumber;
        /**
         * tips is one string while intros is a list, so a screen can show one tip but any number
         * of intro lines, in list order. The list must be a serializable type for the record to
         * serialize.
         */
        private String tips;
        private List<String> intros;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTaxNumber() {
            return taxNumber;
        }

        public void setTaxNumber(String taxNumber) {
            this.taxNumber = taxNumber;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public void setLegalPersonName(String legalPersonName) {
            this.legalPersonName = legalPersonName;
        }

        public String getLegalPersonNumber() {
            return legalPersonNumber;
        }

        public void setLegalPersonNumber(String legalPersonNumber) {
            this.legalPersonNumber = legalPersonNumber;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public List<String> getIntros() {
            return intros;
        }

        public void setIntros(List<String> intros) {
            this.intros = intros;
        }
    }
}
