/*
 * Wraps a result, a message and a DataBean with a page list of PageBean notices, each a plain
 * holder of id, title, description, content and updateTime. Every row holds the short description
 * and the full content side by side as separate strings.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of notices (list and detail).
 */
public class GonggaoListEntity implements Serializable {
    private String result;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of notices.
     */
    public static class DataBean implements Serializable {
        /**
         * Null until set; getPage returns this same list, not a copy.
         */
        private List<PageBean> page;

        public List<PageBean> getPage() {
            return page;
        }

        public void setPage(List<PageBean> page) {
            this.page = page;
        }

        /**
         * A notice; updateTime is "yyyy-MM-dd HH:mm:ss", content is HTML.
         */
        public static class PageBean implements Serializable {
            private int id;
            private String title;
            private String description;
            /**
             * Holds markup as a raw string; nothing here escapes or strips tags, so showing it as
             * plain text prints the tags.
             */
            private String content;
            /**
             * Kept as text; string comparison follows time order only while every value keeps that
             * fixed-width, zero-padded form, so parse it before doing date arithmetic.
             */
            private String updateTime;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
