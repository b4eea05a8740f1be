package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Plain server reply: result "true" on success, a message, a code and a text data value.
 */
public class BaseResponse implements Serializable {
    private String result;
    private String message;
    private int code;
    private String data;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
