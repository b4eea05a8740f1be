package com.example.zyh.sxymiaocai;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zyh.sxylibrary.base.BaseApplication;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.stub.StubServer;
import com.example.zyh.sxymiaocai.ui.entity.LoginEntity;
import com.example.zyh.sxymiaocai.utils.UserDataSaver;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend stand-in runs in-process, and the screens' replies are awaited on the
 * main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Runs the main looper until the condition holds (the replies of the stand-in arrive on it). A condition that
     * throws, e.g. on a list not filled yet, is tried again; its last exception is thrown at the time-out.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        Exception last = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
                last = null;
            } catch (RuntimeException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        fail("condition not reached in 20 s");
    }

    /** The texts of the visible TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static PreferenceUtil prefs() {
        return new PreferenceUtil(BaseApplication.appContext);
    }

    /**
     * Logs a user in with an SMS code as the login screen does, and saves the session with the app's
     * UserDataSaver. Returns the user's id.
     */
    protected static int loginAs(String phone) throws Exception {
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(ApiUrls.SMS_CODE_URL)
                .post(new FormBody.Builder().add("flag", "fs").add("phone", phone).build()).build()).execute().close();
        String body = client.newCall(new Request.Builder().url(ApiUrls.DYNAMIC_LOGIN_URL)
                .post(new FormBody.Builder().add("flag", "dt").add("device", "android").add("phone", phone)
                        .add("randnum", server.lastSmsCode(phone)).build()).build()).execute().body().string();
        new UserDataSaver(prefs(), JSON.parseObject(body, LoginEntity.class)).saveDate();
        return server.userIdOf(phone);
    }
}
