/*
 * Carries the branch the user is registered at, wrapped in a result and message envelope with a
 * data page that holds a list of Court records. It has only plain fields with getters and setters.
 * Court has the same fields as PageResponse.PageRecord but no selection flag. The two types are
 * not related, so values must be copied field by field between them.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the branch the user is registered at.
 */
public class PageQueryResponse implements Serializable {
    private String result;
    private String message;
    private PageData data;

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

    public PageData getData() {
        return data;
    }

    public void setData(PageData data) {
        this.data = data;
    }

    /**
     * One page holding the branch.
     */
    public static class PageData implements Serializable {
        /**
         * Although the reply is about one branch, the value is a list; it may be null or empty, so
         * read the first element only after checking.
         */
        private List<Court> page;

        public List<Court> getPage() {
            return page;
        }

        public void setPage(List<Court> page) {
            this.page = page;
        }

        /**
         * A branch with its contact and address.
         */
        public static class Court implements Serializable {
            /**
             * id defaults to 0 when unset; the other fields are Strings and default to null.
             */
            private int id;
            private String name;
            private String moveName;
            private String moveMobile;
            private String address;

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

            public String getMoveName() {
                return moveName;
            }

            public void setMoveName(String moveName) {
                this.moveName = moveName;
            }

            public String getMoveMobile() {
                return moveMobile;
            }

            public void setMoveMobile(String moveMobile) {
                this.moveMobile = moveMobile;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
