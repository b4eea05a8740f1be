/*
 * Same shape as StringListResponse, a result text and a list of strings, so either class reads the
 * same payload; the list stays null until set.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * Result with a list of texts in data.
 */
public class StringDataResponse {

    private String result;

    private List<String> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
