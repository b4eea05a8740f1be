/*
 * Carries the attachment counts of one question in a nested ConsultCountData, beside a result
 * string; both classes only store and return values.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

/**
 * Attachment counts of one question, per tab.
 */
public class ConsultCountResponse {

    private String result;

    private ConsultCountData data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ConsultCountData getData() {
        return data;
    }

    public void setData(ConsultCountData data) {
        this.data = data;
    }

    /**
     * Counts of all attachments, images, documents and others.
     */
    public static class ConsultCountData {

        /**
         * Nothing here ties allNum to the other three: with imgNum 2, docNum 1 and otherNum 0, the
         * class keeps whatever allNum it is given rather than computing 3.
         */
        private int allNum;

        private int imgNum;

        private int docNum;

        private int otherNum;

        public int getAllNum() {
            return allNum;
        }

        public void setAllNum(int allNum) {
            this.allNum = allNum;
        }

        public int getImgNum() {
            return imgNum;
        }

        public void setImgNum(int imgNum) {
            this.imgNum = imgNum;
        }

        public int getDocNum() {
            return docNum;
        }

        public void setDocNum(int docNum) {
            this.docNum = docNum;
        }

        public int getOtherNum() {
            return otherNum;
        }

        public void setOtherNum(int otherNum) {
            this.otherNum = otherNum;
        }
    }
}
