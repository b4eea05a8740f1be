/*
 * Robolectric helpers for the live-course tests: they put a user into a given state on the test
 * server, then open screens, click their views and read what they show or start. The setup helpers
 * build on loginAs and the server object inherited from AppTestBase. post sends the token kept in
 * prefs, so a login must come first. The screen helpers build activities with Robolectric and run
 * the main looper after taps. They read toasts and started intents through Robolectric shadows.
 */
package com.example.zyh.sxymiaocai.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.example.zyh.sxylibrary.base.BaseApplication;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the live-course tests. */
abstract class LiveTestBase extends AppTestBase {
    /**
     * Course ids the live tests pass to the server and to the screens; MyLiveTest moves the
     * schedules of PAST and PAID and sets them back after each test.
     */
    static final int FREE = 301, PAID = 302, VIP_ONLY = 303, PAST = 304;

    /** A phone number of the live tests: 13910 and six digits. */
    static String phone(int n) {
        // %06d pads with zeros, so phone(40) gives "13910000040"; any n above 999999 gives more
        // than eleven digits.
        return String.format("13910%06d", n);
    }

    /** Logs in, buys the course with an order the test marks paid, and logs in again (the saved state). */
    static int loginAndBuy(String phone, int courseId) throws Exception {
        // The first login yields the uid that the order is opened for; the second login reloads
        // the saved state after the order is paid, and its uid is returned.
        int uid = loginAs(phone);
        server.markPaid(server.live().openOrder(uid, "COURSE", courseId));
        return loginAs(phone);
    }

    /**
     * Same pattern as loginAndBuy, but the paid order is for the VIP item with id 1.
     */
    static int loginAsMember(String phone) throws Exception {
        int uid = loginAs(phone);
        server.markPaid(server.live().openOrder(uid, "VIP", 1));
        return loginAs(phone);
    }

    /** Posts to the stand-in as the logged-in user (setting up state a test does not look at). */
    static String post(String url, Object... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name, and String.valueOf turns a null value into "null".
        for (int i = 0; i < params.length; i += 2) {
            form.add(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        // The miao-token header is read from prefs, so a login must come first; execute blocks
        // until the response arrives, and the body is returned as text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).header("miao-token", prefs().getData("token"))
                .post(form.build()).build()).execute().body().string();
    }

    static void joinCourt(int courseId, int courtId, String name, String mobile) throws Exception {
        // Registers the listen code "LC" plus the mobile on the server before the join request is
        // posted with the logged-in uid.
        server.addListenCode("LC" + mobile);
        post(ApiUrls.JOIN_COURT, "course_id", courseId, "user_id", prefs().getData("uid"), "type", 1,
                "courts_id", courtId, "username", name, "mobile", mobile);
    }

    static String at(int secondsFromNow) {
        // The 1000L keeps the product in long, so large offsets do not overflow int; negative
        // seconds give a past time, e.g. at(-60) is one minute ago, formatted in the default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + secondsFromNow * 1000L));
    }

    static Intent courseIntent(Class<?> screen, int courseId) {
        Bundle data = new Bundle();
        data.putInt("course_id", courseId);
        // The screens read the course id from a Bundle stored under the extra "data".
        return new Intent(BaseApplication.appContext, screen).putExtra("data", data);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(BaseApplication.appContext, screen));
    }

    /** Opens a live course's detail screen and waits for its detail. */
    static LiveCourseDetailActivity detail(int courseId) throws Exception {
        LiveCourseDetailActivity a = open(LiveCourseDetailActivity.class, courseIntent(LiveCourseDetailActivity.class, courseId));
        // The start-time label ends with "开播" only once the detail response has been bound, so the
        // returned screen already holds its data.
        waitUntil(() -> text(a, com.example.zyh.sxymiaocai.R.id.tv_zhidingtime_live).endsWith("开播"));
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the idle main looper executes work the click posted, so effects are visible
        // right after tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String nextClass(Activity a) {
        Intent i = next(a);
        // Robolectric hands out each started intent once; the regex strips the package, e.g.
        // ".ui.activity.LoginActivity" becomes "LoginActivity", and null means nothing was
        // started.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static void idleFor(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task that falls
        // due, such as countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
