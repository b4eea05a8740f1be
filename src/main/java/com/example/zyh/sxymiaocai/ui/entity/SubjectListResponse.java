/*
 * Holds a reply that carries search words: result and message text, plus a data object whose page
 * list holds SubjectItem entries, each keeping one word in sName. Callers reach a word through
 * getData().getPage(), then call getSName() on each item. Each of those steps may return null when
 * that part was never set.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with search words (hot searches and course-search suggestions).
 */
public class SubjectListResponse implements Serializable {
    private String result;
    private String message;
    /**
     * The word list sits one level below data, so both data and its page must be non-null before
     * any word is read.
     */
    private SubjectPage data;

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

    public SubjectPage getData() {
        return data;
    }

    public void setData(SubjectPage data) {
        this.data = data;
    }

    /**
     * One page of words.
     */
    public static class SubjectPage implements Serializable {
        /**
         * Null unless set; no empty-list default is supplied.
         */
        private List<SubjectItem> page;

        public List<SubjectItem> getPage() {
            return page;
        }

        public void setPage(List<SubjectItem> page) {
            this.page = page;
        }

        /**
         * A search word.
         */
        public static class SubjectItem implements Serializable {
            private String sName;

            /**
             * The accessor pair is getSName/setSName with a capital S, while the field is sName.
             */
            public String getSName() {
                return sName;
            }

            public void setSName(String sName) {
                this.sName = sName;
            }
        }
    }
}
