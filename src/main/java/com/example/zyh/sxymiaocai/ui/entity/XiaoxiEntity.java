/*
 * Holds the parsed message-list reply. result and message describe the outcome, and data carries
 * one page of message items. Each item pairs reply fields (id, type, read status, title, content,
 * time text and activity link) with checked, a flag set only by the app. All types are plain
 * Serializable beans with no logic.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the user's messages.
 */
public class XiaoxiEntity implements Serializable {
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
     * One page of messages.
     */
    public static class DataBean implements Serializable {
        /**
         * The getter returns the stored list itself, so removing items through it changes this
         * object too.
         */
        private List<PageBean> page;

        public List<PageBean> getPage() {
            return page;
        }

        public void setPage(List<PageBean> page) {
            this.page = page;
        }

        /**
         * A message: type 2 is an activity (activeurl), status 0 unread; checked is the local edit-mode tick.
         */
        public static class PageBean implements Serializable {
            private int id;
            private int type;
            /**
             * An int that defaults to 0 when unset. By the rule above, 0 reads as unread, so an
             * item built without a status counts as unread.
             */
            private int status;
            private String title;
            private String content;
            /**
             * Kept as the reply's text and never parsed here.
             */
            private String addTime;
            private String activeurl;
            /**
             * False on each item built from the reply, so edit mode starts with nothing ticked.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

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

            public String getAddTime() {
                return addTime;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public String getActiveurl() {
                return activeurl;
            }

            public void setActiveurl(String activeurl) {
                this.activeurl = activeurl;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
