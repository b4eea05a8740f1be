/*
 * Envelope of a result text and a list of QuestionItem entries, each an id and display name plus a
 * selection flag; the list stays null until set.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * A flat list of question types.
 */
public class QuestionSelectEntity {

    private String result;

    private List<QuestionItem> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<QuestionItem> getData() {
        return data;
    }

    public void setData(List<QuestionItem> data) {
        this.data = data;
    }

    /**
     * One type; checked is set on the client.
     */
    public static class QuestionItem {

        /**
         * 0 when never set.
         */
        private int id;

        private String typeName;

        /**
         * False by default, so each item starts unchecked unless a value is given.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
