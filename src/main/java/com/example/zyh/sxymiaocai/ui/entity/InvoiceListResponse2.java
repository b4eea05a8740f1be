/*
 * Carries one reply as a result, a message and a list whose element type is the InvoiceItem nested
 * in InvoiceHistoryResponse, so that class alone decides what each listed application holds, and
 * serializing this reply needs every element to be serializable as well.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to KAIPIAO_HIS_URL: a page of invoice applications.
 */
public class InvoiceListResponse2 implements Serializable {
    private String result;
    private String message;
    private List<InvoiceHistoryResponse.InvoiceItem> data;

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

    public List<InvoiceHistoryResponse.InvoiceItem> getData() {
        return data;
    }

    public void setData(List<InvoiceHistoryResponse.InvoiceItem> data) {
        this.data = data;
    }
}
