package com.example.zyh.sxymiaocai.teachers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the teachers-search screen tests: opening screens, finding list rows, the next screen. */
abstract class TeachersTestBase extends AppTestBase {

    /** Opens a screen as its starter does: a "data" Bundle (startActvity), or a plain Intent when null. */
    static <T extends Activity> T open(Class<T> cls, Bundle data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (data != null) {
            intent.putExtra("data", data);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the main screen, shows a tab and taps one of its views; returns the screen the tap starts, started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromMain(int tabId, int viewId, Class<T> cls) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        waitUntil(() -> main.findViewById(viewId).isShown());
        main.findViewById(viewId).performClick();
        return Robolectric.buildActivity(cls, next(main, cls)).setup().get();
    }

    static Bundle bundle(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    /** The screen the activity started last, checked for its class. */
    static Intent next(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The shown row of the list that holds the text, or null. */
    static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row with the text and taps it. */
    static void tapRow(AdapterView<?> list, String text) throws Exception {
        waitUntil(() -> row(list, text) != null);
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Posts a form as the logged-in user (the app's own request for a step outside the screen tested). */
    static String post(String url, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(url).header("miao-token", prefs().getData("token"))
                .post(form.build()).build()).execute().body().string();
    }

    static String uid() {
        return prefs().getData("uid");
    }
}
