/*
 * Subclasses implement onSuccess and onError; onFinish is an optional hook with an empty default.
 */
package com.example.zyh.sxylibrary.net;

/**
 * 用途：请求结果的回调，子类以泛型给出返回数据的类型（HttpRequest 读取此泛型解析 JSON）
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError();

    public void onFinish() {
    }
}
