/*
 * Holds a reply made of a message, an int code and one FileInfo payload. All fields are mutable
 * bean properties with no checks, so unset ones read as null or 0.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

public class ApiResponse {

    private String message;

    private FileInfo data;

    private int code;
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FileInfo getData() {
        return data;
    }

    public void setData(FileInfo data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * FileInfo pairs an int id with a url string; getData() returns null until setData is called.
     */
    public static class FileInfo {

        private int id;

        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
