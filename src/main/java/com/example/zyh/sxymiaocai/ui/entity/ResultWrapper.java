/*
 * Holds the coin help texts as a result and message envelope around data, which wraps a list of
 * title and content pairs. The classes are plain Serializable beans with getters and setters only.
 * No ordering or uniqueness of titles is enforced.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the coin help texts.
 */
public class ResultWrapper implements Serializable {
    private String result;
    private String message;
    private ItemListData data;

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

    public ItemListData getData() {
        return data;
    }

    public void setData(ItemListData data) {
        this.data = data;
    }

    /**
     * The help items.
     */
    public static class ItemListData implements Serializable {
        /**
         * Null or empty means there is no help text to show; check before iterating.
         */
        private List<TitleContentItem> item;

        public List<TitleContentItem> getItem() {
            return item;
        }

        public void setItem(List<TitleContentItem> item) {
            this.item = item;
        }

        /**
         * A help item.
         */
        public static class TitleContentItem implements Serializable {
            /**
             * Both are plain Strings and may be null.
             */
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
