/*
 * Holds the parsed attachment-list reply. result and message describe the outcome, and data is the
 * list of attachment items. Unlike the classes under ui.entity, these do not implement
 * Serializable, so they cannot be put into an Intent as Serializable extras. The types are plain
 * beans with no logic.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * Attachments of one question, as listed by FileActivity.
 */
public class AttachmentListResponse {

    private String message;

    private String result;

    /**
     * Stored and returned as the same list, and null until set, so an empty-list check needs a
     * null check first.
     */
    private List<AttachmentItem> data;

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

    public List<AttachmentItem> getData() {
        return data;
    }

    public void setData(List<AttachmentItem> data) {
        this.data = data;
    }

    /**
     * One uploaded attachment; attachmentVoSize is its size formatted for display.
     */
    public static class AttachmentItem {

        private int id;

        private String fileUrl;

        /**
         * The raw size as a long, while attachmentVoSize holds the text to show; nothing here
         * keeps the two in step.
         */
        private long fileSize;

        private String fileName;

        /**
         * Kept as the reply's text and never parsed here.
         */
        private String createTime;

        private String attachmentVoSize;

        private int userId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getAttachmentVoSize() {
            return attachmentVoSize;
        }

        public void setAttachmentVoSize(String attachmentVoSize) {
            this.attachmentVoSize = attachmentVoSize;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
