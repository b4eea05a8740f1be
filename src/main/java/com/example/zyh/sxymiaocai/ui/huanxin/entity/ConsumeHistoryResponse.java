/*
 * Models a page of bill records: a result string and a list of ConsumeRecord rows, each with an
 * id, a person's name and two ready-made display strings. Nothing here parses or formats the
 * amounts or the dates.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * A page of the user's bill records (consumption or recharge).
 */
public class ConsumeHistoryResponse {

    private String result;

    private List<ConsumeRecord> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ConsumeRecord> getData() {
        return data;
    }

    public void setData(List<ConsumeRecord> data) {
        this.data = data;
    }

    /**
     * One bill row; consumeStr and dateStr are display texts.
     */
    public static class ConsumeRecord {

        /**
         * Reads 0 when never set; it is the only numeric field of the row.
         */
        private int hisId;

        private String personalName;

        /**
         * Kept as text, so sums or comparisons need the amount parsed out first.
         */
        private String consumeStr;

        private String dateStr;

        public int getHisId() {
            return hisId;
        }

        public void setHisId(int hisId) {
            this.hisId = hisId;
        }

        public String getPersonalName() {
            return personalName;
        }

        public void setPersonalName(String personalName) {
            this.personalName = personalName;
        }

        public String getConsumeStr() {
            return consumeStr;
        }

        public void setConsumeStr(String consumeStr) {
            this.consumeStr = consumeStr;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }
    }
}
