/*
 * Robolectric tests of the live course detail screen, each logging in a user by phone number and
 * opening the detail for one of the fixed courses FREE, PAID, PAST or VIP_ONLY. They check the
 * texts the screen loads and the countdown to the start. They also check where each button leads:
 * the next intent's class, its bundle extras and the prefs values written before leaving.
 * Server-side state, such as a favourite, is checked by opening a second detail screen and reading
 * what it loads.
 */
package com.example.zyh.sxymiaocai.live;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.views.TimerTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live course's detail screen: what it shows, favourites, comments, sharing, recommendations, buying. */
public class LiveDetailTest extends LiveTestBase {
    @Test
    public void liveDetailShowsTheCourseCommentsAndRecommendations() throws Exception {
        loginAs(phone(1));
        LiveCourseDetailActivity a = detail(PAID);
        ListView comments = a.findViewById(R.id.lv_pingjia_live_acti);
        // Both the comment list and the recommendation list fill in asynchronously, so both
        // adapters must exist before reading the screen's texts.
        waitUntil(() -> comments.getAdapter() != null && ((ListView) a.findViewById(R.id.lv_course_tuijian_live_acti)).getAdapter() != null);
        List<String> shown = texts(a.getWindow().getDecorView());
        // The full list of shown texts is the failure message, so a missing string can be found in
        // the report.
        assertTrue(shown.toString(), shown.containsAll(List.of("财务总监成长营（线上+分院）", "管理会计", "2030-04-10 14:00:00开播",
                "预计时长：3小时", "¥99.00", "¥199.00", "陈晓", " / 优秀讲师", "立即报名", "立即购买", "开通会员，免费观看全部直播",
                "学员评价 2", "写评价", "内容扎实，期待下一期。", "初级会计实务精讲")));
        // The countdown text has the form "12 天 3 时 4 分 5 秒 ", trailing space included.
        assertTrue(text(a, R.id.tv_timer_djs_live_acti).matches("\\d+ 天 \\d+ 时 \\d+ 分 \\d+ 秒 "));
        assertEquals(2, comments.getAdapter().getCount());

        // A countdown with nothing left (the live starts now) stops at once and the screen hides it.
        TimerTextView countdown = a.findViewById(R.id.tv_timer_djs_live_acti);
        // Four zero fields mean zero days, hours, minutes and seconds.
        countdown.setTimes(new long[4]);
        countdown.beginRun();
        idleFor(2);
        assertFalse(countdown.getText().toString(), countdown.isRun());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_julitime_live).getVisibility());
    }

    @Test
    public void liveFavoriteIsKeptByTheServer() throws Exception {
        loginAs(phone(2));
        LiveCourseDetailActivity a = detail(FREE);
        View star = a.findViewById(R.id.imgv_shoucang_live_acti);
        // Waiting for the comment header makes sure the detail data has loaded before the star's
        // state is read.
        waitUntil(() -> text(a, R.id.tv_pingjia_live_acti).startsWith("学员评价 "));
        assertFalse(star.isSelected());
        tap(a, R.id.imgv_shoucang_live_acti);
        waitUntil(star::isSelected);
        assertEquals("收藏成功", toast());

        // The second screen starts with the star selected, which shows the favourite was kept by
        // the server rather than only in the first screen.
        LiveCourseDetailActivity again = detail(FREE);
        waitUntil(() -> again.findViewById(R.id.imgv_shoucang_live_acti).isSelected());
        tap(again, R.id.imgv_shoucang_live_acti);
        waitUntil(() -> !again.findViewById(R.id.imgv_shoucang_live_acti).isSelected());
        assertEquals("取消收藏成功", toast());
    }

    @Test
    public void liveCommentOpensTheCommentScreen() throws Exception {
        loginAs(phone(3));
        LiveCourseDetailActivity a = detail(PAID);
        waitUntil(() -> a.findViewById(R.id.ll_isPingjia_live_detail_acti).getVisibility() == View.VISIBLE);
        tap(a, R.id.tv_pj_live_acti);
        Intent next = next(a);
        // The regex drops everything up to the last dot, e.g. ".ui.activity.CommentDianboActivity"
        // becomes "CommentDianboActivity"; this screen takes its id under "courseId".
        assertEquals("CommentDianboActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(PAID, next.getBundleExtra("data").getInt("courseId"));
    }

    @Test
    public void liveShareEndsAtTheShareService() throws Exception {
        loginAs(phone(4));
        LiveCourseDetailActivity a = detail(PAID);
        tap(a, R.id.imgv_share_live_acti);
        // Item 2 of the share dialog is Sina Weibo; the test expects the share to end in that
        // service's failure toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitUntil(() -> "新浪微博分享失败".equals(toast()));
    }

    @Test
    public void liveRecommendOpensTheCourse() throws Exception {
        loginAs(phone(5));
        LiveCourseDetailActivity a = detail(PAID);
        ListView list = a.findViewById(R.id.lv_course_tuijian_live_acti);
        waitUntil(() -> list.getAdapter() != null);
        // The second recommendation is course 102; opening it also writes the free and past-course
        // flags to prefs for the next screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = next(a);
        assertEquals("DianboCourseDetailActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(102, next.getBundleExtra("data").getInt("course_id"));
        assertEquals("yes", prefs().getData("is_free_course"));
        assertEquals("no", prefs().getData("course_wangqi"));
    }

    @Test
    public void liveBuyVipOpensTheMembershipPurchase() throws Exception {
        loginAs(phone(6));
        LiveCourseDetailActivity a = detail(PAID);
        tap(a, R.id.tv_kaitong_vip_live_acti);
        assertEquals("NewOnlineBuyActivity", nextClass(a));
        // Both the membership button and the buy button open the membership purchase, and
        // "kt_dianbo" is set to "no".
        assertEquals("no", prefs().getData("kt_dianbo"));
        tap(a, R.id.tv_buy_live_acti);
        assertEquals("NewOnlineBuyActivity", nextClass(a));

        loginAsMember(phone(7));
        LiveCourseDetailActivity member = detail(PAID);
        // A member no longer sees the button for opening membership.
        assertEquals(View.GONE, member.findViewById(R.id.tv_kaitong_vip_live_acti).getVisibility());
    }

    @Test
    public void liveEnrollGoesToBuyingOrToTheChoiceOfAttendance() throws Exception {
        loginAs(phone(8));
        LiveCourseDetailActivity free = detail(FREE);
        tap(free, R.id.tv_gobaoming_live_acti);
        assertEquals("SelectTingkeActivity", nextClass(free));
        // For a free course the enrol button stores the course id in prefs for the attendance
        // screens.
        assertEquals(String.valueOf(FREE), prefs().getData("live_courseId"));

        LiveCourseDetailActivity paid = detail(PAID);
        tap(paid, R.id.tv_gobaoming_live_acti);
        Intent buy = next(paid);
        // Enrolling in a paid course that has not been bought opens the course purchase, and its
        // "data" bundle carries the id, price, name and logo.
        assertEquals("BuyCourseActivity", buy.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(PAID, buy.getBundleExtra("data").getInt("courseid"));
        assertEquals(99.0, buy.getBundleExtra("data").getDouble("courseprice"), 0);
        assertEquals("财务总监成长营（线上+分院）", buy.getBundleExtra("data").getString("coursename"));
        assertEquals("images/live/302.png", buy.getBundleExtra("data").getString("courselogo"));
        assertEquals(PAID, buy.getBundleExtra("data").getInt("vipId"));
        assertEquals("true", prefs().getData("fromBuy"));

        LiveCourseDetailActivity vipOnly = detail(VIP_ONLY);
        assertEquals("VIP专属", text(vipOnly, R.id.tv_ispay_live_detail_acti));
        tap(vipOnly, R.id.tv_gobaoming_live_acti);
        assertEquals("NewOnlineBuyActivity", nextClass(vipOnly));

        // The same phone logs in again after buying, and the paid course now shows as bought and
        // goes on to the attendance choice.
        loginAndBuy(phone(8), PAID);
        LiveCourseDetailActivity bought = detail(PAID);
        assertEquals("已购", text(bought, R.id.tv_ispay_live_detail_acti));
        tap(bought, R.id.tv_gobaoming_live_acti);
        assertEquals("SelectTingkeActivity", nextClass(bought));

        loginAsMember(phone(9));
        LiveCourseDetailActivity member = detail(VIP_ONLY);
        tap(member, R.id.tv_gobaoming_live_acti);
        assertEquals("SelectTingkeActivity", nextClass(member));
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // Clearing prefs removes the login, so the screen is seen as a guest and hides the comment
        // entry.
        prefs().clearData();
        LiveCourseDetailActivity a = detail(PAID);
        waitUntil(() -> text(a, R.id.tv_pingjia_live_acti).startsWith("学员评价 "));
        assertEquals(View.GONE, a.findViewById(R.id.ll_isPingjia_live_detail_acti).getVisibility());
        // These three buttons send a guest to login with "isNormal" set, while the buy button
        // below sets "isShipin" instead.
        int[] normal = {R.id.imgv_shoucang_live_acti, R.id.tv_gobaoming_live_acti, R.id.tv_kaitong_vip_live_acti};
        for (int id : normal) {
            tap(a, id);
            Intent login = next(a);
            assertEquals("LoginActivity", login.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertTrue(login.getBooleanExtra("isNormal", false));
        }
        tap(a, R.id.tv_buy_live_acti);
        assertTrue(next(a).getBooleanExtra("isShipin", false));
    }

    @Test
    public void playIsRefusedUntilTheUserMayWatch() throws Exception {
        loginAs(phone(10));
        LiveCourseDetailActivity upcoming = detail(FREE);
        tap(upcoming, R.id.bt_play);
        assertEquals("报名即可观看直播", toast());

        LiveCourseDetailActivity ended = detail(PAST);
        assertEquals("直播已结束！", text(ended, R.id.tv_gobaoming_live_acti));
        tap(ended, R.id.bt_play);
        assertEquals("直播已结束", toast());

        // Moves the members-only course's start to at(-60) and its end to at(3600) so that
        // enrolment has closed; the finally block restores the fixed schedule for the other tests.
        server.live().setLiveTimes(VIP_ONLY, at(-60), at(3600));
        try {
            LiveCourseDetailActivity closed = detail(VIP_ONLY);
            assertEquals("报名已结束！", text(closed, R.id.tv_gobaoming_live_acti));
            tap(closed, R.id.bt_play);
            assertEquals("报名已截止，无法观看直播", toast());
        } finally {
            server.live().setLiveTimes(VIP_ONLY, "2030-05-01 19:00:00", "2030-05-01 21:00:00");
        }

        loginAndBuy(phone(10), PAID);
        // Enrolling at a branch blocks watching the online stream.
        joinCourt(PAID, 1, "张三", phone(10));
        LiveCourseDetailActivity branch = detail(PAID);
        assertEquals("您已报名分院学习！", text(branch, R.id.tv_gobaoming_live_acti));
        tap(branch, R.id.bt_play);
        assertEquals("您报名的是分院学习，无法观看在线直播", toast());
    }
}
