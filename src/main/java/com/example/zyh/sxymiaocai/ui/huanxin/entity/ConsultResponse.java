/*
 * Holds a consultation reply: a message, a result string, a title and one ConsultOptions payload
 * that groups three option lists (price ranges, sPlLevels entries and areas). Every class is a
 * plain mutable bean with no checks. Each option type keeps its own selected flag beside its data,
 * so selection state lives on the option objects themselves. Unset fields keep Java defaults: null
 * for strings and lists, 0 for ints and false for flags.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

public class ConsultResponse {
    private String message;

    /**
     * result is kept as text rather than a boolean; a test written as "true".equals(result) also
     * copes with a null result.
     */
    private String result;

    private ConsultOptions data;

    private String title;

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

    public ConsultOptions getData() {
        return data;
    }

    public void setData(ConsultOptions data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Getters hand back the stored list itself, not a copy, so changes made through a returned
     * list, such as toggling selected on an entry, are seen by every later reader of this object.
     */
    public static class ConsultOptions {

        private List<PriceRange> priceRanges;

        private List<ServiceLevel> sPlLevels;

        private List<DicArea> dicAreas;

        public List<PriceRange> getPriceRanges() {
            return priceRanges;
        }

        public void setPriceRanges(List<PriceRange> priceRanges) {
            this.priceRanges = priceRanges;
        }

        public List<ServiceLevel> getSPlLevels() {
            return sPlLevels;
        }

        public void setSPlLevels(List<ServiceLevel> sPlLevels) {
            this.sPlLevels = sPlLevels;
        }

        public List<DicArea> getDicAreas() {
            return dicAreas;
        }

        public void setDicAreas(List<DicArea> dicAreas) {
            this.dicAreas = dicAreas;
        }

        /**
         * A price band stored as two independent ints plus an int status. Nothing orders the
         * bounds, so a caller that needs startPrice <= endPrice must check it itself.
         */
        public static class PriceRange {
            /**
             * selected is separate from status; in this class only setSelected changes it.
             */
            private boolean selected;
            private int id;

            private int status;

            private int startPrice;

            private int endPrice;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getStartPrice() {
                return startPrice;
            }

            public void setStartPrice(int startPrice) {
                this.startPrice = startPrice;
            }

            public int getEndPrice() {
                return endPrice;
            }

            public void setEndPrice(int endPrice) {
                this.endPrice = endPrice;
            }
        }

        /**
         * Unlike PriceRange, status here is a boolean read through isStatus(). sort and cutPercent
         * are plain ints with no range check, so a cutPercent outside 0..100 is stored as given.
         */
        public static class ServiceLevel {
            private boolean selected;

            private String name;

            private int id;

            private boolean status;

            private int sort;

            private int cutPercent;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public boolean isStatus() {
                return status;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getCutPercent() {
                return cutPercent;
            }

            public void setCutPercent(int cutPercent) {
                this.cutPercent = cutPercent;
            }
        }

        /**
         * parentId is a bare int that nothing here resolves to another DicArea. Building an area
         * tree from dicAreas means matching each parentId against the id values in the list.
         */
        public static class DicArea {
            private boolean selected;

            private int id;

            private int parentId;

            private String areaName;

            private int areaType;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getParentId() {
                return parentId;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public int getAreaType() {
                return areaType;
            }

            public void setAreaType(int areaType) {
                this.areaType = areaType;
            }
        }
    }
}
