/*
 * Plain holder for one server reply, filled through setters and read through getters, with no
 * logic of its own.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

/**
 * Reply to a consult check: result, code (-1 refused) and message.
 */
public class MessageResultEntity {

    private String message;

    private String result;

    /**
     * Stays 0 when no code is set, so a reply missing the field is not read as the -1 case.
     */
    private int code;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
