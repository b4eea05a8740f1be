/*
 * Robolectric tests of watching a live course: enrolment is posted straight to the server, the
 * course's times are moved around the current clock, and the clock is then advanced while the play
 * button, countdown and stream views are checked. Both tests change the schedule of the PAST
 * course, so it is reset after each test.
 */
package com.example.zyh.sxymiaocai.live;

import android.view.View;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;

import com.tencent.rtmp.TXLiveConstants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Watching a live course: the countdown to its start, the stream, the watch record. */
public class LivePlayTest extends LiveTestBase {
    /**
     * Puts the PAST course back on its fixed schedule, which other tests rely on.
     */
    @After
    public void restoreSchedule() {
        server.live().setLiveTimes(PAST, "2024-01-10 19:00:00", "2024-01-10 21:00:00");
    }

    /**
     * Enrols online by posting to the enrolment endpoint with type 0, for the user id stored in
     * prefs at login, without going through the screens.
     */
    private static void enrolOnline(int courseId) throws Exception {
        post(ApiUrls.LIVE_ENROLL_URL, "course_id", courseId, "user_id", prefs().getData("uid"), "type", 0);
    }

    private static int visibility(LiveCourseDetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void liveCountdownStartsTheStreamAtZero() throws Exception {
        loginAs(phone(20));
        // With the start 30 seconds ahead, the countdown shows between 20 and 29 seconds, which
        // allows for time passing before the screen draws it.
        server.live().setLiveTimes(PAST, at(30), at(7200));
        enrolOnline(PAST);
        LiveCourseDetailActivity a = detail(PAST);
        assertTrue(text(a, R.id.tv_timer_djs_live_acti), text(a, R.id.tv_timer_djs_live_acti).matches("0 天 0 时 0 分 2\\d 秒 "));
        tap(a, R.id.bt_play);
        assertEquals("直播未开始，请耐心等待", toast());

        // Once 30 seconds have passed the countdown reaches zero and hides itself, its label and
        // the cover image.
        idleFor(30);
        assertEquals(View.GONE, visibility(a, R.id.tv_timer_djs_live_acti));
        assertEquals(View.GONE, visibility(a, R.id.tv_julitime_live));
        assertEquals(View.GONE, visibility(a, R.id.imgv_live_detail));

        // Toasts are cleared so the final assertNull shows that neither play tap gave a toast.
        ShadowToast.reset();
        tap(a, R.id.bt_play);
        // Each tap on play switches the cover image between shown and hidden.
        assertEquals(View.VISIBLE, visibility(a, R.id.imgv_live_detail));
        tap(a, R.id.bt_play);
        assertEquals(View.GONE, visibility(a, R.id.imgv_live_detail));
        assertNull(toast());
    }

    @Test
    public void livePlayStreamsAndRecordsFiveMinutesOfWatching() throws Exception {
        int uid = loginAsMember(phone(21));
        server.live().setLiveTimes(PAST, at(60), at(7200));
        enrolOnline(PAST);
        // Enrolment is posted while the start still lies ahead; only then is the start moved 60
        // seconds into the past, so the detail opens on a running live.
        server.live().setLiveTimes(PAST, at(-60), at(7200));
        LiveCourseDetailActivity a = detail(PAST);
        assertEquals("您已报名在线学习！", text(a, R.id.tv_gobaoming_live_acti));
        assertEquals(View.GONE, visibility(a, R.id.imgv_live_detail));
        assertEquals(View.GONE, visibility(a, R.id.bt_play));

        // Five minutes of watching should give exactly one watch record on the server.
        idleFor(300);
        waitUntil(() -> server.live().watchRecordCount(uid, PAST) == 1);

        // Tapping the player shows its control bar, which hides again after five seconds.
        tap(a, R.id.rl);
        assertEquals(View.VISIBLE, visibility(a, R.id.ll));
        idleFor(5);
        assertEquals(View.GONE, visibility(a, R.id.ll));

        tap(a, R.id.bt_play);
        assertEquals(View.VISIBLE, visibility(a, R.id.imgv_live_detail));
        tap(a, R.id.bt_play);
        assertEquals(View.GONE, visibility(a, R.id.imgv_live_detail));
        // A network disconnect from the player is treated as the live having ended: it gives a
        // toast and brings the play button back.
        a.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, null);
        assertEquals("直播已结束，请观看其他直播", toast());
        assertEquals(View.VISIBLE, visibility(a, R.id.bt_play));
    }
}
