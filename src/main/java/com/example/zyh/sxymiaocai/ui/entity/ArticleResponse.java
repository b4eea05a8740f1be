/*
 * Holds a server reply carrying one article. result and message report the outcome, and data holds
 * the title and text. Both classes are Serializable, so the reply can go into an Intent or Bundle.
 * Any field is null until its setter is called.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply with one article: a title and its text.
 */
public class ArticleResponse implements Serializable {
    private String result;
    private String message;
    private Article data;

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

    public Article getData() {
        return data;
    }

    public void setData(Article data) {
        this.data = data;
    }

    /**
     * The article's title and content.
     */
    public static class Article implements Serializable {
        private String title;
        /**
         * Plain text as received; nothing here splits or formats it.
         */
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
