/*
 * Holds a server reply carrying one page of areas. result and message report the outcome, and data
 * wraps the list of AreaItem. Each class is Serializable, so the reply can pass through an Intent
 * or Bundle.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of areas (provinces).
 */
public class AreaListResponse implements Serializable {
    private String result;
    private String message;
    private AreaPage data;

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

    public AreaPage getData() {
        return data;
    }

    public void setData(AreaPage data) {
        this.data = data;
    }

    /**
     * One page of areas.
     */
    public static class AreaPage implements Serializable {
        /**
         * Null until set; getPage returns this same list, so changes made by a caller show up in
         * this object.
         */
        private List<AreaItem> page;

        public List<AreaItem> getPage() {
            return page;
        }

        public void setPage(List<AreaItem> page) {
            this.page = page;
        }

        /**
         * An area with its id and name.
         */
        public static class AreaItem implements Serializable {
            /**
             * A primitive, so an area with no id set reads as 0.
             */
            private int id;
            private String areaName;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }
        }
    }
}
