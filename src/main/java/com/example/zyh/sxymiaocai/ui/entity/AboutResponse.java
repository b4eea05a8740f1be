package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to ABOUT_CONTENT: the about text is the content of the first page item.
 */
public class AboutResponse implements Serializable {
    private String result;
    private String message;
    private AboutData data;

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

    public AboutData getData() {
        return data;
    }

    public void setData(AboutData data) {
        this.data = data;
    }

    /**
     * One page of about entries.
     */
    public static class AboutData implements Serializable {
        private List<AboutItem> page;

        public List<AboutItem> getPage() {
            return page;
        }

        public void setPage(List<AboutItem> page) {
            this.page = page;
        }

        /**
         * An about entry; its content holds paragraphs joined by "&&@".
         */
        public static class AboutItem implements Serializable {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
