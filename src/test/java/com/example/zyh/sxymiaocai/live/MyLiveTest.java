/*
 * Tests the "my live courses" screen: its tabs of upcoming and started enrolments, the redirect of
 * guests to login, row taps that open result screens, resending listen codes and changing
 * attendance. Each test enrols a user with its own phone number through loginAndBuy, joinCourt and
 * direct posts. It then opens the screen and polls the static list views of the two fragments.
 * Tests of started lives move course schedules on the shared server, and restoreSchedules sets
 * them back after every test so later tests see the same times.
 */
package com.example.zyh.sxymiaocai.live;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MyLiveCourseActivity;
import com.example.zyh.sxymiaocai.ui.entity.MyLiveCourseEntity;
import com.example.zyh.sxymiaocai.ui.fragment.WeikaiboFragment;
import com.example.zyh.sxymiaocai.ui.fragment.YikaiboFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My live courses: the upcoming and the started ones, listen codes and the change of attendance. */
public class MyLiveTest extends LiveTestBase {
    /**
     * Runs after each test, including failed ones, so the retimed schedules of PAST and PAID do
     * not leak into later tests.
     */
    @After
    public void restoreSchedules() {
        server.live().setLiveTimes(PAST, "2024-01-10 19:00:00", "2024-01-10 21:00:00");
        server.live().setLiveTimes(PAID, "2030-04-10 14:00:00", "2030-04-10 17:00:00");
    }

    /** Enrols online in the free live and at the Beijing branch of the paid one. */
    private static void enrolInBoth(int n) throws Exception {
        // Buys the paid course first, then joins its branch 1 under the user's phone, then posts a
        // type 0 enrolment in the free course; the upcoming list then holds two rows.
        loginAndBuy(phone(n), PAID);
        joinCourt(PAID, 1, "张三", phone(n));
        post(ApiUrls.LIVE_ENROLL_URL, "course_id", FREE, "user_id", prefs().getData("uid"), "type", 0);
    }

    /** Opens the screen and waits for its upcoming list (the fragments keep their lists in static fields). */
    private static MyLiveCourseActivity myLives(int rows) throws Exception {
        MyLiveCourseActivity a = open(MyLiveCourseActivity.class);
        // The list field is static, so the poll checks its child count rather than its existence;
        // rows is the number of enrolments the caller expects.
        waitUntil(() -> WeikaiboFragment.listView.getChildCount() == rows);
        return a;
    }

    private static View row(ListView list, int position, int id) {
        // getChildAt counts shown children, which matches list positions while these short lists
        // fit on screen.
        return list.getChildAt(position).findViewById(id);
    }

    private static String nextOf(MyLiveCourseActivity a) {
        Intent i = next(a);
        // Appends the "flag" extra to the bare class name; a missing extra prints as "null", e.g.
        // "LoginActivity null".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("flag");
    }

    @Test
    public void myLiveSwitchesBetweenUpcomingAndStarted() throws Exception {
        loginAs(phone(40));
        MyLiveCourseActivity a = open(MyLiveCourseActivity.class);
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("我的直播课", "即将开播", "已开播")));
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Finds the started tab by its label among the touchable views and clicks it; the pager's
        // current item then becomes 1.
        for (View tab : a.getWindow().getDecorView().getTouchables()) {
            if (tab instanceof TextView && "已开播".contentEquals(((TextView) tab).getText())) {
                tab.performClick();
            }
        }
        assertEquals(1, pager.getCurrentItem());
        // The started list is empty for a user with no enrolments, so the empty text appears once
        // loading ends.
        waitUntil(() -> YikaiboFragment.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.wuyibo), YikaiboFragment.emptyText.getText().toString());
    }

    @Test
    public void aGuestIsSentToLogIn() {
        prefs().clearData();
        MyLiveCourseActivity a = open(MyLiveCourseActivity.class);
        // With cleared prefs there is no login, and the screen starts the login screen without a
        // flag.
        assertEquals("LoginActivity null", nextOf(a));
    }

    @Test
    public void myLiveUpcomingListsTheEnrolmentsAndOpensTheirResults() throws Exception {
        enrolInBoth(41);
        MyLiveCourseActivity a = myLives(2);
        ListView list = WeikaiboFragment.listView;
        List<String> shown = texts(list);
        // Row 0 is the free online course with its start time; row 1 is the paid course with its
        // branch name.
        assertTrue(shown.toString(), shown.containsAll(List.of("年度汇算清缴要点直播", "2030-03-15 19:30:00  开播",
                "财务总监成长营（线上+分院）", "北京分院")));
        // Each tap starts a screen chosen by the kind of enrolment and saves the row's course id
        // in prefs.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("SuccessOnlineActivity fromMyLive", nextOf(a));
        assertEquals(String.valueOf(FREE), prefs().getData("live_courseId"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("FenyuanResultActivity null", nextOf(a));
        assertEquals(String.valueOf(PAID), prefs().getData("live_courseId"));
    }

    @Test
    public void listenCodeUpcomingIsSentAgainWithTheButtonDisabled() throws Exception {
        enrolInBoth(42);
        myLives(2);
        ListView list = WeikaiboFragment.listView;
        // Only the branch enrolment in row 1 has a listen code button; the online row hides it.
        assertEquals(View.GONE, row(list, 0, R.id.tv_chuo_tingke_item).getVisibility());
        View button = row(list, 1, R.id.tv_chuo_tingke_item);
        button.performClick();
        // The button is disabled as soon as it is clicked, before the server answers.
        assertFalse(button.isEnabled());
        // The test waits until the server has recorded two codes for this phone, then waits for
        // the dialog.
        waitUntil(() -> server.live().listenCodesSentTo(phone(42)).size() == 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void changeVenueOpensTheChoiceOfAttendance() throws Exception {
        enrolInBoth(43);
        MyLiveCourseActivity a = myLives(2);
        ListView list = WeikaiboFragment.listView;
        assertEquals(View.GONE, row(list, 0, R.id.tv_modify_tingke_item).getVisibility());
        // Clearing the saved id first proves that the click itself stored PAID.
        prefs().saveData("live_courseId", "");
        row(list, 1, R.id.tv_modify_tingke_item).performClick();
        assertEquals("SelectTingkeActivity null", nextOf(a));
        assertEquals(String.valueOf(PAID), prefs().getData("live_courseId"));
    }

    /** Enrols in the free live and at a branch of the paid one; the first has ended, the second is on. */
    private static void startedEnrolments(int n) throws Exception {
        // PAST is set a minute ahead so the enrolment post below is taken while the course is
        // upcoming.
        server.live().setLiveTimes(PAST, at(60), at(7200));
        enrolInBoth(n);
        post(ApiUrls.LIVE_ENROLL_URL, "course_id", PAST, "user_id", prefs().getData("uid"), "type", 0);
        // Moving PAST back to a past date makes it ended, and PAID's start a minute ago with the
        // end two hours on makes it live.
        server.live().setLiveTimes(PAST, "2024-01-10 19:00:00", "2024-01-10 21:00:00");
        server.live().setLiveTimes(PAID, at(-60), at(7200));
    }

    @Test
    public void myLivePastListsTheStartedEnrolments() throws Exception {
        startedEnrolments(44);
        MyLiveCourseActivity a = open(MyLiveCourseActivity.class);
        waitUntil(() -> YikaiboFragment.listView.getChildCount() == 2);
        ListView list = YikaiboFragment.listView;
        // Row 0 is the live branch enrolment of PAID, showing the branch name; row 1 is the ended
        // online one of PAST.
        assertEquals(View.VISIBLE, row(list, 0, R.id.fl_shifou_visible_myyibo_item).getVisibility());
        assertEquals("北京分院", ((TextView) row(list, 0, R.id.tv_courts)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1, R.id.tv_yikaibo_video_over).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.tv_online).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("SuccessOnlineActivity fromMyLive", nextOf(a));
        assertEquals(String.valueOf(PAST), prefs().getData("live_courseId"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("FenyuanResultActivity null", nextOf(a));
    }

    @Test
    public void listenCodeStartedIsSentAgain() throws Exception {
        startedEnrolments(45);
        open(MyLiveCourseActivity.class);
        waitUntil(() -> YikaiboFragment.listView.getChildCount() == 2);
        ListView list = YikaiboFragment.listView;
        // Clicks the listen code button of the branch row in the started list.
        row(list, 0, R.id.tv_chuo_tingke_myyibo_item).performClick();
        waitUntil(() -> server.live().listenCodesSentTo(phone(45)).size() == 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The countdown thread (whose sleeps take no time here) writes the seconds left into the row's item.
        waitUntil(() -> "重新获取听课码".equals(((TextView) row(list, 0, R.id.tv_chuo_tingke_myyibo_item)).getText().toString()));
        ((MyLiveCourseEntity.DataBean.PageBean) list.getAdapter().getItem(0)).setCount(42);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // After setCount(42) and the rebind, the row shows the count from the item, e.g. 42 gives
        // "42s后重新获取", and stays disabled meanwhile.
        waitUntil(() -> "42s后重新获取".equals(((TextView) row(list, 0, R.id.tv_chuo_tingke_myyibo_item)).getText().toString()));
        assertFalse(row(list, 0, R.id.tv_chuo_tingke_myyibo_item).isEnabled());
    }
}
