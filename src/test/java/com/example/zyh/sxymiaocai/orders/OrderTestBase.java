/*
 * Shared helpers for the order, payment, membership and coin tests, built on AppTestBase. They
 * open activities the way the app starts them, read the Intent a screen started, and poll for
 * texts and toasts through Robolectric shadows. They also call the server directly over OkHttp
 * with the saved session token. After each test, sticky EventBus events are cleared.
 */
package com.example.zyh.sxymiaocai.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the order, payment, membership and coin tests. */
abstract class OrderTestBase extends AppTestBase {
    @After
    public void dropStickyEvents() {
        // Sticky events stay on the default bus between tests and are delivered again to any
        // subscriber that registers, so without this a screen in a later test could receive an
        // earlier test's event.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Builds a screen as BaseActivity.startActvity starts it: the bundle under the "data" extra. */
    static <T extends Activity> T open(Class<T> screen, Bundle data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // With a null bundle no extra is put, so the screen's getBundleExtra("data") yields null.
        if (data != null) {
            intent.putExtra("data", data);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent started) throws Exception {
        // Resolves the screen class from an intent captured with next(); the unchecked cast relies
        // on the caller's target type, and an unknown class name throws ClassNotFoundException.
        Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static Intent next(Activity a) {
        // getNextStartedActivity consumes the intent, so a second call returns the following start
        // or null; a null result is how tests check that a tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    static void waitText(Activity a, String text) throws Exception {
        waitUntil(() -> shown(a).contains(text));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) throws Exception {
        // The comparison is exact and uses only the latest toast, so an earlier toast with the
        // same text already satisfies the wait until ShadowToast.reset clears it.
        waitUntil(() -> text.equals(toast()));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static PopupWindow popup() {
        // This is the latest popup shown anywhere in the application, which may still be an
        // earlier sheet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs any tasks due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a list or grid row as the user does. */
    static void tapRow(AdapterView<?> list, int position) {
        // The row is built fresh, and its position is passed both as position and as id to the
        // click listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** Sends a request as the logged-in app does (token of the saved session). */
    static JSONObject post(String url, Object... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments alternate key and value, and String.valueOf turns numbers into form strings.
        // An odd count throws ArrayIndexOutOfBoundsException when the last key has no value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
        Request request = new Request.Builder().url(url).header("miao-token", prefs().getData("token"))
                .post(form.build()).build();
        // The reply body is parsed as one JSON object, which callers then walk through "data".
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** A WeChat order as the buy screens would place it if WeChat were there; returns its prepay id. */
    static String weixinOrder(int uid, int cardId) throws Exception {
        // payType 1 with isOpen 0 places a WeChat order without an invoice; the result is the
        // "prepayid" field of the reply's data.
        return post(ApiUrls.BUY_VIP, "vipId", cardId, "isOpen", 0, "userId", uid, "payType", 1)
                .getJSONObject("data").getString("prepayid");
    }

    static double balanceOf(int uid) throws Exception {
        // fastjson's getDoubleValue yields 0 for a missing balance.
        return post(ApiUrls.USER_INFO_URL, "user_id", uid).getJSONObject("data").getJSONObject("imUserAccount")
                .getDoubleValue("balance");
    }
}
