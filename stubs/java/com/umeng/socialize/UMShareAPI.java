/*
 * A single shared instance posts each request's onStart and then onError to the main looper, with
 * a message that names a missing platform choice, a missing client app or an unavailable service.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for com.umeng.socialize.UMShareAPI, written for this project from its callers.
 * No share service is reachable, so every share or sign-in request ends in the listener's onError.
 */
public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        failAuth(activity, platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        failAuth(activity, platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * This body is empty, so results coming back from another app are dropped; in the SDK, this
     * call is what delivers them to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    void share(Activity activity, final SHARE_MEDIA platform, final UMShareListener listener) {
        if (listener == null) {
            return;
        }
        final Throwable error = new Throwable(unavailable(activity, platform, "分享"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, error);
            }
        });
    }

    private void failAuth(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Throwable error = new Throwable(unavailable(activity, platform, "授权"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, action, error);
            }
        });
    }

    private String unavailable(Activity activity, SHARE_MEDIA platform, String what) {
        if (platform == null) {
            return "没有选择平台";
        }
        if (!isInstall(activity, platform)) {
            return "没有安装" + platform.getShowWord() + "客户端";
        }
        return platform.getShowWord() + what + "服务不可用";
    }
}
