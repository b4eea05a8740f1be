package com.example.zyh.sxymiaocai.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.ui.entity.LoginEntity;
import com.example.zyh.sxymiaocai.utils.Base64Utils;
import com.example.zyh.sxylibrary.util.DesCipher;
import com.example.zyh.sxymiaocai.utils.UserDataSaver;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: typing, tapping, following the next screen, and calls made as the app makes them. */
abstract class AccountTestBase extends AppTestBase {
    private static final OkHttpClient HTTP = new OkHttpClient();

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the screen that `from` started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a get-code view and waits until the stand-in has sent the code and the app has shown its answer. */
    static String sendCode(View button, String phone) throws Exception {
        button.performClick();
        waitToast("验证码已发送，请注意查收");
        String code = server.lastSmsCode(phone);
        assertNotNull(code);
        return code;
    }

    static String enc(String pwd) {
        return Base64Utils.encode(DesCipher.encrypt(pwd.getBytes()));
    }

    static JSONObject post(String url, String token, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder req = new Request.Builder().url(url).post(form.build());
        if (token != null) {
            req.header("miao-token", token);
        }
        return JSON.parseObject(HTTP.newCall(req.build()).execute().body().string());
    }

    /** Registers a user with a password as the register screen does, and saves the session as the app does. */
    static int registerAs(String phone, String pwd) throws Exception {
        post(ApiUrls.SEND_CODE_URL, null, "flag", "fs", "phone", phone);
        String body = post(ApiUrls.REGISTER_URL, null, "flag", "yz", "phone", phone,
                "randnum", server.lastSmsCode(phone), "pwd", enc(pwd)).toJSONString();
        new UserDataSaver(prefs(), JSON.parseObject(body, LoginEntity.class)).saveDate();
        return server.userIdOf(phone);
    }

    /** The account-tab login with a password, as the app sends it. */
    static boolean passwordWorks(String phone, String pwd) throws Exception {
        return "true".equals(post(ApiUrls.LOGIN_URL, null, "flag", "zh", "phone", phone, "pwd", enc(pwd))
                .getString("result"));
    }

    /** The signed-in user as the server holds it. */
    static JSONObject serverUser() throws Exception {
        return post(ApiUrls.USER_INFO_URL, prefs().getData("token"), "user_id", prefs().getData("uid"))
                .getJSONObject("data");
    }
}
