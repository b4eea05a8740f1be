/*
 * Carries the details of one income: an amount and a list of key/value rows for display, inside a
 * result and message envelope. The classes are plain Serializable beans with no logic. The rows
 * keep whatever order the list holds.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the details of one income.
 */
public class ReportResponse implements Serializable {
    private String result;
    private String message;
    private ReportData data;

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

    public ReportData getData() {
        return data;
    }

    public void setData(ReportData data) {
        this.data = data;
    }

    /**
     * The income amount and its key/value rows.
     */
    public static class ReportData implements Serializable {
        /**
         * A double, so round it for display to avoid long binary fractions; it reads 0 when unset.
         */
        private double reward;
        /**
         * May be null or empty; each entry is a free-form pair, and keys are not checked for
         * duplicates.
         */
        private List<ReportEntry> tableList;

        public double getReward() {
            return reward;
        }

        public void setReward(double reward) {
            this.reward = reward;
        }

        public List<ReportEntry> getTableList() {
            return tableList;
        }

        public void setTableList(List<ReportEntry> tableList) {
            this.tableList = tableList;
        }

        /**
         * One row.
         */
        public static class ReportEntry implements Serializable {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
