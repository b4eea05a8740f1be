/*
 * Two text fields, both null until set; when testing result, call equals on the expected constant
 * so a missing value gives false instead of a NullPointerException.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

/**
 * Reply to a question submission: result and message.
 */
public class QuestionTypeResponse {

    private String message;

    private String result;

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
}
