/*
 * Carries one question in three levels: the envelope with message and result, one QuestionDetail,
 * and that detail's list of AttachmentInfo records. It has no logic, and every field keeps its
 * default of null or 0 until its setter runs, so readers check getData and getAttachmentVos for
 * null before going deeper.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * One question: title, content, type and attachments.
 */
public class QuestionDetailResponse {

    private String message;

    private String result;

    /**
     * Null until set; the whole question lives here, not in the envelope.
     */
    private QuestionDetail data;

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

    public QuestionDetail getData() {
        return data;
    }

    public void setData(QuestionDetail data) {
        this.data = data;
    }

    /**
     * The question.
     */
    public static class QuestionDetail {

        private String questionTitle;

        /**
         * The question's body text, next to the short questionTitle.
         */
        private String qcontent;

        /**
         * Numeric type id, 0 when never set; qsTypeName below holds the matching display text, and
         * nothing here keeps the two in step.
         */
        private int qsTypeId;

        private String qsTypeName;

        /**
         * Null until set; may hold any number of entries, including none.
         */
        private List<AttachmentInfo> attachmentVos;

        /**
         * Plain text, null until set; its getter and setter sit first but behave like the others.
         */
        private String refuseReason;

        public String getRefuseReason() {
            return refuseReason;
        }

        public void setRefuseReason(String refuseReason) {
            this.refuseReason = refuseReason;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public String getQcontent() {
            return qcontent;
        }

        public void setQcontent(String qcontent) {
            this.qcontent = qcontent;
        }

        public int getQsTypeId() {
            return qsTypeId;
        }

        public void setQsTypeId(int qsTypeId) {
            this.qsTypeId = qsTypeId;
        }

        public String getQsTypeName() {
            return qsTypeName;
        }

        public void setQsTypeName(String qsTypeName) {
            this.qsTypeName = qsTypeName;
        }

        public List<AttachmentInfo> getAttachmentVos() {
            return attachmentVos;
        }

        public void setAttachmentVos(List<AttachmentInfo> attachmentVos) {
            this.attachmentVos = attachmentVos;
        }

        /**
         * One attachment on the server.
         */
        public static class AttachmentInfo {

            private int id;

            /**
             * Location of the stored file as a plain string; nothing here checks its form.
             */
            private String fileUrl;

            private String fileName;

            /**
             * A long, so sizes past the int range fit; the unit is whatever the server sends.
             */
            private long fileSize;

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

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public long getFileSize() {
                return fileSize;
            }

            public void setFileSize(long fileSize) {
                this.fileSize = fileSize;
            }
        }
    }
}
