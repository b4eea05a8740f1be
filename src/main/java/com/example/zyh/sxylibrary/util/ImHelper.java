/*
 * Logs in to the Hyphenate IM client with a fixed password and reports the outcome to a Handler as
 * an empty message, 1 on success and 2 on any error. setmHandler must be called before imLog. The
 * handler is read once when imLog starts, so changing it later does not redirect a login already
 * in progress. If the handler is null, the result is dropped.
 */
package com.example.zyh.sxylibrary.util;

import android.os.Handler;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信IM登录：登录成功向handler发送 1，登录失败（超时）发送 2
 */
public class ImHelper {

    public static final int MSG_LOGIN_SUCCESS = 1;
    public static final int MSG_LOGIN_FAILED = 2;
    private static final String IM_PASSWORD = "sxy123456";

    private static ImHelper instance;
    private Handler mHandler;

    private ImHelper() {
    }

    public static synchronized ImHelper getInstance() {
        if (instance == null) {
            instance = new ImHelper();
        }
        return instance;
    }

    public ImHelper setmHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    public void imLog(String userName) {
        // Captured in a local so the async callbacks use the handler that was current when this
        // login began.
        final Handler handler = mHandler;
        EMClient.getInstance().login(userName, IM_PASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
