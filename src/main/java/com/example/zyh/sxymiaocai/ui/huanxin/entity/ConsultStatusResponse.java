/*
 * Holds only the result and message strings of a reply, each null until set, with no data payload
 * and no logic.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

/**
 * Reply to a follow or unfollow: result and message.
 */
public class ConsultStatusResponse {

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
