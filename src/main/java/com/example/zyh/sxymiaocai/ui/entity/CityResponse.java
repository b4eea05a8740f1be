/*
 * Holds a reply made of a result string, a message and a nested page of cities, each city a
 * numeric id paired with a display name. The three types nest outer to inner, so a caller reaches
 * a city through getData(), then getPage(), then an element. Any link in that chain may be null,
 * because every field keeps its Java default until its setter runs.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of cities of a province.
 */
public class CityResponse implements Serializable {
    private String result;
    private String message;
    private CityData data;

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

    public CityData getData() {
        return data;
    }

    public void setData(CityData data) {
        this.data = data;
    }

    /**
     * One page of cities.
     */
    public static class CityData implements Serializable {
        /**
         * Every nested type implements Serializable so the whole reply can be serialized. The list
         * stored here must itself be a serializable list type as well.
         */
        private List<CityArea> page;

        public List<CityArea> getPage() {
            return page;
        }

        public void setPage(List<CityArea> page) {
            this.page = page;
        }

        /**
         * A city with its id and name.
         */
        public static class CityArea implements Serializable {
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
