/*
 * Carries a page of a city's branches in a result and message envelope, with data holding a list
 * of PageRecord entries. PageRecord repeats the branch fields of PageQueryResponse.Court and adds
 * a boolean flag for the choice made on the device. The flag lives in the same object as the
 * received fields, so setting it changes that record for every holder of the reference. Everything
 * is plain getters and setters, with no checks.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of branches of a city.
 */
public class PageResponse implements Serializable {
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
     * One page of branches.
     */
    public static class PageData implements Serializable {
        /**
         * May be null or empty; nothing here keeps at most one record flagged, so callers that
         * want a single choice must clear the others themselves.
         */
        private List<PageRecord> page;

        public List<PageRecord> getPage() {
            return page;
        }

        public void setPage(List<PageRecord> page) {
            this.page = page;
        }

        /**
         * A branch; select_fenyuan is the local choice.
         */
        public static class PageRecord implements Serializable {
            private int id;
            private String name;
            private String moveName;
            private String moveMobile;
            private String address;
            /**
             * Starts false for every new record; the getter takes the is-prefix because the field
             * is boolean.
             */
            private boolean select_fenyuan;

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

            public boolean isSelect_fenyuan() {
                return select_fenyuan;
            }

            public void setSelect_fenyuan(boolean select_fenyuan) {
                this.select_fenyuan = select_fenyuan;
            }
        }
    }
}
