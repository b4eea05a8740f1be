/*
 * Application start-up. It publishes the application context in static fields, sets up xUtils, and
 * creates the media directories under the app's external files dir, or under internal files when
 * that is unavailable. It then builds a main-thread Handler that retries the IM login. Other code
 * can read the static paths and contexts any time after onCreate. The nested countdown schedules a
 * preference change for when membership expires and records the running one in vipCountdown.
 */
package com.example.zyh.sxymiaocai;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.zyh.sxylibrary.base.BaseApplication;
import com.example.zyh.sxylibrary.util.ImHelper;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.d;

import org.xutils.x;

import java.io.File;

/**
 * 用途：应用的入口，准备全局的上下文、目录、数据库和会员到期倒计时
 */
public class SXYApplication extends BaseApplication {
    /**
     * Both context fields hold the same application context, which outlives every activity.
     */
    public static Context appContext2;
    public static Context context;
    /** 应用目录，以 / 结尾 */
    public static String appDir;
    /** 下载的图片和附件所在目录，以 / 结尾 */
    public static String miaoCaiDir;
    /** 下载的视频所在目录，以 / 结尾 */
    public static String miaoCaiDirRoot;
    /** 只提示一次的调试提示 */
    public static boolean isDebug = true;
    /** 正在运行的会员到期倒计时 */
    public static VipCountdownThread vipCountdown;
    /** 即时通讯登录的重试次数 */
    public static int loginRetryCount;
    /**
     * Main-looper handler that runs the login retry loop.
     */
    public static Handler loginRetryHandler;
    private static final int MAX_LOGIN_RETRY = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext2 = getApplicationContext();
        context = appContext2;
        x.Ext.init(this);
        // getExternalFilesDir returns null when external storage is unavailable; falling back to
        // the internal files dir keeps appDir non-null after onCreate.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        appDir = dir.getAbsolutePath() + "/";
        miaoCaiDir = appDir + "miaocai/";
        miaoCaiDirRoot = appDir + "video/";
        // mkdirs results are ignored; directories that already exist are left as they are.
        new File(miaoCaiDir).mkdirs();
        new File(miaoCaiDirRoot).mkdirs();
        // Posting message -10010 starts the loop. Each run logs in again and schedules the next
        // check 10 seconds later. The loop stops once the client is connected or after
        // MAX_LOGIN_RETRY attempts. This class does not reset loginRetryCount, so the limit counts
        // across the whole process.
        loginRetryHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 登录即时通讯未成功时再试，最多 MAX_LOGIN_RETRY 次
                if (msg.what == -10010 && !EMClient.getInstance().isConnected()
                        && loginRetryCount < MAX_LOGIN_RETRY) {
                    loginRetryCount++;
                    // The login name joins d.getInstance().getUser() with the uid saved in
                    // preferences.
                    String uid = new PreferenceUtil(appContext2).getData("uid");
                    ImHelper.getInstance().imLog(d.getInstance().getUser() + uid);
                    // The next check is scheduled even if this attempt is about to succeed; that
                    // run sees isConnected and stops.
                    sendEmptyMessageDelayed(-10010, 10000L);
                }
            }
        };
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 挂断：退出即时通讯的登录
     */
    public static void endCall() {
        // logout runs only while connected; otherwise the call does nothing.
        if (EMClient.getInstance().isConnected()) {
            EMClient.getInstance().logout(true);
        }
    }

    /**
     * 会员到期倒计时：到期时把本地的会员身份改回非会员
     */
    public static class VipCountdownThread {
        /**
         * Posts expire on the main looper after millis milliseconds; no thread is started.
         */
        private final long millis;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable expire = new Runnable() {
            @Override
            public void run() {
                PreferenceUtil prefs = new PreferenceUtil(appContext2);
                // On expiry, stores "1" under vip, clears vipdate, and drops the static reference.
                prefs.saveData("vip", "1");
                prefs.saveData("vipdate", "");
                vipCountdown = null;
            }
        };

        public VipCountdownThread(long millis) {
            this.millis = millis;
        }

        public void start() {
            // Registers itself as the running countdown. Starting a second one replaces the
            // reference but does not cancel the first one's pending expire.
            vipCountdown = this;
            handler.postDelayed(expire, millis);
        }

        /**
         * True only while this instance is the one recorded in vipCountdown; after expiry or stop
         * it returns false.
         */
        public boolean isAlive() {
            return vipCountdown == this;
        }

        public void stop() {
            // Cancels the pending expiry. The static reference is cleared only if it still points
            // here, so stopping an older instance leaves a newer one registered.
            handler.removeCallbacks(expire);
            if (vipCountdown == this) {
                vipCountdown = null;
            }
        }
    }
}
