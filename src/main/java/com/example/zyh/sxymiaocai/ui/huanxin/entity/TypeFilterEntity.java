/*
 * Holds a two-level type tree: the envelope wraps a list of DataBean groups, and each group wraps
 * a list of ChildTypesBean entries. Selection is tracked separately at each level, checked on a
 * group and selected on a child, and nothing here keeps the two in step. Only ChildTypesBean is
 * Serializable, so children can be passed on alone while groups cannot.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Type groups, each with its child types.
 */
public class TypeFilterEntity {

    private String message;

    private String result;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One group; checked is set on the client.
     */
    public static class DataBean {

        /**
         * Group id, 0 when never set.
         */
        private int id;

        private String typeName;

        /**
         * False by default; setting it does not change the children's selected flags.
         */
        private boolean checked;

        /**
         * Null until set, so iterate only after a null check.
         */
        private List<ChildTypesBean> childTypes;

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

        public List<ChildTypesBean> getChildTypes() {
            return childTypes;
        }

        public void setChildTypes(List<ChildTypesBean> childTypes) {
            this.childTypes = childTypes;
        }

        /**
         * One child type; selected is a client flag, type is its group's id.
         */
        public static class ChildTypesBean implements Serializable {

            /**
             * Fixed at 1L; changing it makes earlier serialized children unreadable.
             */
            private static final long serialVersionUID = 1L;

            private int id;

            private String typeName;

            private boolean selected;

            /**
             * Nothing here copies the enclosing group's id into it, so a child built without
             * setType reads 0.
             */
            private int type;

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

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
