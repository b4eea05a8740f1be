/*
 * Holds one complaint-form reply as plain mutable objects: the outer result string, a
 * ComplaintData with the list of ComplaintItem reasons, and the running complaintNum. No method
 * does more than store or return its field, so nothing checks values or keeps the list in step
 * with the count.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * Complaint reasons for one expert and the number of complaints made so far.
 */
public class ComplaintResponse {

    private String result;

    private ComplaintData data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ComplaintData getData() {
        return data;
    }

    public void setData(ComplaintData data) {
        this.data = data;
    }

    /**
     * The reason list (dcList) and the complaint count.
     */
    public static class ComplaintData {

        /**
         * Null until setDcList is called; the getter hands back the same list object it holds, so
         * marking items checked through it changes this response's own list.
         */
        private List<ComplaintItem> dcList;

        /**
         * Reads 0 when never set, which a reader cannot tell apart from a reported count of zero.
         */
        private int complaintNum;

        public List<ComplaintItem> getDcList() {
            return dcList;
        }

        public void setDcList(List<ComplaintItem> dcList) {
            this.dcList = dcList;
        }

        public int getComplaintNum() {
            return complaintNum;
        }

        public void setComplaintNum(int complaintNum) {
            this.complaintNum = complaintNum;
        }

        /**
         * One reason; checked is set on the client.
         */
        public static class ComplaintItem {

            private int id;

            private String title;

            /**
             * Starts false for every item, so a freshly filled list has no reason selected.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
