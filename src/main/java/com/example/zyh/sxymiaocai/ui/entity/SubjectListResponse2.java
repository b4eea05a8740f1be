/*
 * Holds a reply that lists the top-level subjects: result and message text, plus data whose page
 * list holds SubjectItem entries with an id and a name. Each SubjectItem also carries select,
 * which starts false. One list can therefore both show the subjects and record which ones are
 * picked. All types here are Serializable, so the list can be passed on together with its picks.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the top-level subjects.
 */
public class SubjectListResponse2 implements Serializable {
    private String result;
    private String message;
    /**
     * data and its page can each be null, so check both before walking the subjects.
     */
    private SubjectPageData data;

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

    public SubjectPageData getData() {
        return data;
    }

    public void setData(SubjectPageData data) {
        this.data = data;
    }

    /**
     * One page of subjects.
     */
    public static class SubjectPageData implements Serializable {
        private List<SubjectItem> page;

        public List<SubjectItem> getPage() {
            return page;
        }

        public void setPage(List<SubjectItem> page) {
            this.page = page;
        }

        /**
         * A subject; select is the local choice.
         */
        public static class SubjectItem implements Serializable {
            /**
             * An int, so it reads 0 when absent.
             */
            private int subjectId;
            private String subjectName;
            /**
             * Starts false for each item. Nothing here clears the other items when one is set, so
             * keeping a single choice is up to the caller.
             */
            private boolean select;

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
