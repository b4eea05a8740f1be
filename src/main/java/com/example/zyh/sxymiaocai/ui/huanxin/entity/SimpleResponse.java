/*
 * Two text fields, null until set; data is a single string, unlike the list held by
 * StringDataResponse and StringListResponse.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

/**
 * Result with one text in data.
 */
public class SimpleResponse {

    private String result;

    private String data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
