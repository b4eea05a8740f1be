/*
 * Wraps a result, a message and a FapiaoGroup whose page list holds FapiaoTypeItem options. Each
 * option pairs an id and a name with two booleans, check_type and check_content, which start false
 * and change only through their setters. Because the flags are separate fields, setting one never
 * clears the other.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with invoice options: kinds (type 0) or contents (type 1).
 */
public class FapiaoData implements Serializable {
    private String result;
    private String message;
    private FapiaoGroup data;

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

    public FapiaoGroup getData() {
        return data;
    }

    public void setData(FapiaoGroup data) {
        this.data = data;
    }

    /**
     * One page of options.
     */
    public static class FapiaoGroup implements Serializable {
        /**
         * Null until set; getPage returns this same list, so toggling flags on its items changes
         * this reply object.
         */
        private List<FapiaoTypeItem> page;

        public List<FapiaoTypeItem> getPage() {
            return page;
        }

        public void setPage(List<FapiaoTypeItem> page) {
            this.page = page;
        }

        /**
         * An option with its id and name; check_type and check_content are the local choices.
         */
        public static class FapiaoTypeItem implements Serializable {
            private int id;
            private String name;
            /**
             * Nothing here clears this flag on other items when one is set to true, so several
             * items in a list can be true at once.
             */
            private boolean check_type;
            private boolean check_content;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isCheck_type() {
                return check_type;
            }

            public void setCheck_type(boolean check_type) {
                this.check_type = check_type;
            }

            public boolean isCheck_content() {
                return check_content;
            }

            public void setCheck_content(boolean check_content) {
                this.check_content = check_content;
            }
        }
    }
}
