package com.example.zyh.sxymiaocai.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.tencent.rtmp.TXLiveConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the vod tests: courses opened as their starters open them, members, player events. */
abstract class VodTestBase extends AppTestBase {

    /** Logs a user in and makes them a member through a paid VIP order (the login then saves vip "2"). */
    static int member(String phone) throws Exception {
        int uid = loginAs(phone);
        server.markPaid(server.newOrderForTest(uid, "VIP", 1));
        loginAs(phone);
        return uid;
    }

    /** Opens a course's page with the prefs and bundle that the list screens set before starting it. */
    static DianboCourseDetailActivity open(int courseId) {
        return opened(courseId).get();
    }

    static ActivityController<DianboCourseDetailActivity> opened(int courseId) {
        JSONObject c = course(courseId);
        prefs().saveData("is_free_course", c.getBooleanValue("free") ? "yes" : "no");
        prefs().saveData("course_wangqi", "COURSE".equals(c.getString("type")) ? "no" : "yes");
        Bundle b = new Bundle();
        b.putInt("course_id", courseId);
        return Robolectric.buildActivity(DianboCourseDetailActivity.class, starter(DianboCourseDetailActivity.class, b)).setup();
    }

    static Intent starter(Class<?> screen, Bundle data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
    }

    static JSONObject course(int id) {
        for (Object o : server.data().getJSONArray("courses")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new IllegalArgumentException("no course " + id);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void waitText(View root, String text) throws Exception {
        waitUntil(() -> texts(root).contains(text));
    }

    static void waitRows(ListView list, int rows) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The texts of the dialog shown last. */
    static java.util.List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : java.util.Collections.emptyList();
    }

    /** A progress event as the player sends it (positions in seconds). */
    static Bundle progress(int seconds, int duration) {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, seconds);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
        return b;
    }

    /** Where the player stand-in stands, in seconds. */
    static int playerPosition(Activity screen) throws Exception {
        Field f = screen.getClass().getDeclaredField("player");
        f.setAccessible(true);
        Object player = f.get(screen);
        Field p = player.getClass().getDeclaredField("position");
        p.setAccessible(true);
        return p.getInt(player);
    }

    /** A request as the app sends it with the logged-in user's token (for what the user did on other screens). */
    static JSONObject post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).header("miao-token", prefs().getData("token"))
                .post(form.build()).build()).execute().body().string();
        assertEquals(body, "true", JSONObject.parseObject(body).getString("result"));
        return JSONObject.parseObject(body);
    }

    /** The user watched a chapter up to a second, as the course page reports it. */
    static void watched(int uid, int courseId, int kpointId, int seconds) throws Exception {
        post(ApiUrls.STUDY_HISTORY, "user_id", "" + uid, "course_id", "" + courseId, "kpoint_id", "" + kpointId,
                "kpoint_name", "", "course_name", "", "databak", "", "play_time", "" + seconds);
    }
}
