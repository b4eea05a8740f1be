/*
 * Robolectric tests that drive the live-course enrolment screens against the test server and
 * helpers inherited from LiveTestBase. Each test logs a user in by phone number and stores the
 * course id under "live_courseId" in prefs before opening an enrolment screen. It then taps
 * through the flow and checks the shown texts, the toasts and the next intent. Where the server
 * keeps a result, such as listen codes sent to a phone or the enrolment count, the test reads it
 * back through the server or a freshly opened detail screen.
 */
package com.example.zyh.sxymiaocai.live;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.FenyuanResultActivity;
import com.example.zyh.sxymiaocai.ui.activity.FenyuanSelectActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.SelectTingkeActivity;
import com.example.zyh.sxymiaocai.ui.activity.SuccessFenyuanActivity;
import com.example.zyh.sxymiaocai.ui.activity.SuccessOnlineActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enrolling in a live course: the choice of attendance, online, at a branch, the branch and its result. */
public class EnrolTest extends LiveTestBase {
    /**
     * Turns the enrolment label into its number by stripping the suffix, e.g. "12人报名" gives 12;
     * any other wording makes parseInt throw.
     */
    private static int count(String enrolled) {
        return Integer.parseInt(enrolled.replace("人报名", ""));
    }

    /**
     * The province and city pickers appear as popup windows, so this takes the content view of the
     * latest popup shown in the application and casts it to a ListView.
     */
    private static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Waits until the branch name is filled in, so callers only see the screen after its branch
     * data has loaded.
     */
    private static SuccessFenyuanActivity branchScreen() throws Exception {
        SuccessFenyuanActivity f = open(SuccessFenyuanActivity.class);
        waitUntil(() -> text(f, R.id.tv_fenyuan_name_select).length() > 0);
        return f;
    }

    /**
     * Fills the form and taps the get-code button but does not wait; callers wait for the toast or
     * dialog that follows.
     */
    private static void fill(SuccessFenyuanActivity f, String name, String mobile) {
        ((EditText) f.findViewById(R.id.edt_name_fenyuan_acti)).setText(name);
        ((EditText) f.findViewById(R.id.edt_phone_fenyuan_acti)).setText(mobile);
        tap(f, R.id.bt_huoqu_tingkema_fenyuan);
    }

    @Test
    public void chooseAttendanceOpensTheOnlineOrTheBranchEnrolment() {
        // Each choice needs its own SelectTingkeActivity, because tapping a choice finishes the
        // screen before it starts the next one.
        SelectTingkeActivity online = open(SelectTingkeActivity.class);
        tap(online, R.id.tv_online_select_acti);
        assertTrue(online.isFinishing());
        assertEquals("SuccessOnlineActivity", nextClass(online));
        SelectTingkeActivity branch = open(SelectTingkeActivity.class);
        tap(branch, R.id.tv_fenyuan_select_acti);
        assertTrue(branch.isFinishing());
        assertEquals("SuccessFenyuanActivity", nextClass(branch));
    }

    @Test
    public void enrollOnlineIsKeptAndShownOnTheDetail() throws Exception {
        loginAs(phone(30));
        LiveCourseDetailActivity d = detail(FREE);
        // The count is read before enrolling so the later check can expect exactly one more, e.g.
        // 12 before and 13 after.
        int before = count(text(d, R.id.tv_baoming_count_live_detail_acti));
        prefs().saveData("live_courseId", String.valueOf(FREE));
        SuccessOnlineActivity s = open(SuccessOnlineActivity.class);
        waitUntil(() -> text(s, R.id.tv_timu_suconline_acti).length() > 0);
        assertTrue(texts(s.getWindow().getDecorView()).containsAll(List.of("报名成功!", "年度汇算清缴要点直播", "李清",
                "2030-03-15 19:30:00 开播", "未开播")));
        assertEquals(View.GONE, s.findViewById(R.id.fl_shifou_visible_onlinesuccess).getVisibility());
        // The detail screen opened earlier shows the enrolled text without being reopened.
        assertEquals("您已报名在线学习！", text(d, R.id.tv_gobaoming_live_acti));

        // A newly opened detail screen loads from the server, which shows that the enrolment and
        // the raised count were stored there.
        LiveCourseDetailActivity again = detail(FREE);
        assertEquals("您已报名在线学习！", text(again, R.id.tv_gobaoming_live_acti));
        assertEquals(before + 1, count(text(again, R.id.tv_baoming_count_live_detail_acti)));
        tap(s, R.id.rl_success_online_acti);
        // Tapping the course row passes the course id under "course_id" in the "data" bundle.
        assertEquals(FREE, next(s).getBundleExtra("data").getInt("course_id"));
    }

    @Test
    public void enrollBranchSendsAListenCodeFromTheStore() throws Exception {
        loginAndBuy(phone(31), PAID);
        prefs().saveData("live_courseId", String.valueOf(PAID));
        // Stocks exactly one listen code, so the assertion below can expect that code and no other
        // to be sent to the phone.
        server.addListenCode("LC-31");
        LiveCourseDetailActivity d = detail(PAID);
        SuccessFenyuanActivity f = branchScreen();
        assertEquals("北京分院", text(f, R.id.tv_fenyuan_name_select));
        assertEquals("刘老师: 010-80000001", text(f, R.id.tv_fenyuan_user_acti));
        fill(f, "王五", phone(31));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(List.of("LC-31"), server.live().listenCodesSentTo(phone(31)));
        assertEquals("您已报名分院学习！", text(d, R.id.tv_gobaoming_live_acti));
        // After a further idle the screen finishes by itself and moves on to the result screen.
        idleFor(3);
        waitUntil(f::isFinishing);
        assertEquals("FenyuanResultActivity", nextClass(f));
    }

    @Test
    public void fenyuanSelectPicksABranchOfAnotherCity() throws Exception {
        loginAndBuy(phone(32), PAID);
        prefs().saveData("live_courseId", String.valueOf(PAID));
        SuccessFenyuanActivity f = branchScreen();
        tap(f, R.id.tv_select_fenyuan_acti);
        // Opens the picker with the intent the branch screen sent, so it gets the same extras.
        FenyuanSelectActivity s = open(FenyuanSelectActivity.class, next(f));
        ListView list = s.findViewById(R.id.swipe_target);
        // The default city, 北京市, has five branches on the first page; triggering load-more fetches
        // one more, giving six.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("北京市", text(s, R.id.tv_shi_fenyuan_select));
        ((SwipeToLoadLayout) s.findViewById(R.id.refresh_fenyuan_list_acti)).setLoadingMore(true);
        waitUntil(() -> list.getAdapter().getCount() == 6);

        tap(s, R.id.tv_sheng_fenyuan_select);
        ListView provinces = popupList();
        waitUntil(() -> provinces.getAdapter() != null);
        // Province position 1 switches the city to 上海市, which lists two branches.
        provinces.performItemClick(null, 1, 1);
        waitUntil(() -> "上海市".equals(text(s, R.id.tv_shi_fenyuan_select)) && list.getAdapter().getCount() == 2);
        tap(s, R.id.tv_shi_fenyuan_select);
        (popupList()).performItemClick(null, 0, 0);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Picks the second branch; confirming finishes the picker and the waiting branch screen
        // shows that branch's name, contact and address.
        list.performItemClick(list.getChildAt(1), 1, 1);
        tap(s, R.id.tv_confirm_select_fenyuan);
        assertTrue(s.isFinishing());
        assertEquals("上海徐汇分院", text(f, R.id.tv_fenyuan_name_select));
        assertEquals("钱老师:021-80000008", text(f, R.id.tv_fenyuan_user_acti));
        assertEquals("上海市徐汇区漕溪北路200号", text(f, R.id.tv_fenyuan_adress_acti));
        assertEquals(View.GONE, f.findViewById(R.id.tv_tuijian_visible_fenyuan).getVisibility());
    }

    @Test
    public void fenyuanResultShowsTheListenerAndResendsTheCode() throws Exception {
        loginAndBuy(phone(33), PAID);
        // Enrols the user at branch 3 as 李四 before the result screen opens, so that screen has a
        // listener to show.
        joinCourt(PAID, 3, "李四", phone(33));
        prefs().saveData("live_courseId", String.valueOf(PAID));
        FenyuanResultActivity r = open(FenyuanResultActivity.class);
        waitUntil(() -> text(r, R.id.tv_location_fenyuan_acti).length() > 0 && text(r, R.id.tv_timu_fenyuan_result).length() > 0);
        assertTrue(texts(r.getWindow().getDecorView()).containsAll(List.of("报名成功!", "财务总监成长营（线上+分院）",
                "2030-04-10 14:00:00 开播", "未开播", "听课人姓名：李四", "听课码接收手机号：" + phone(33), "北京朝阳分院",
                "王老师：010-80000003", "北京市朝阳区建国路88号", "修改听课方式")));
        tap(r, R.id.tv_chuo_tingke_acti);
        // Waits until two codes are recorded for the phone, the resend included, before checking
        // the confirmation dialog.
        waitUntil(() -> server.live().listenCodesSentTo(phone(33)).size() == 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        tap(r, R.id.rl_fenyuan_result_acti);
        assertEquals(PAID, next(r).getBundleExtra("data").getInt("course_id"));
        tap(r, R.id.tv_modify_tingke_fenyuan);
        assertEquals("SelectTingkeActivity", nextClass(r));
    }

    @Test
    public void branchEnrolmentChecksTheInputThePurchaseAndTheCodes() throws Exception {
        loginAs(phone(34));
        prefs().saveData("live_courseId", String.valueOf(PAID));
        SuccessFenyuanActivity f = branchScreen();
        // Each bad input gives its own toast in this order: empty name, empty phone, then a
        // malformed phone such as "12345".
        fill(f, "", phone(34));
        assertEquals(f.getString(R.string.enter_name), toast());
        fill(f, "赵六", "");
        assertEquals(f.getString(R.string.phone_not_null), toast());
        fill(f, "赵六", "12345");
        assertEquals("手机号码格式错误", toast());
        fill(f, "赵六", phone(34));
        // Valid input from a user who has not bought the course is refused by the server.
        waitUntil(() -> "该直播需购买课程或开通会员后报名".equals(toast()));

        loginAndBuy(phone(34), PAID);
        SuccessFenyuanActivity bought = branchScreen();
        fill(bought, "赵六", phone(34));
        // After buying, the test has stocked no listen code, so the server reports the codes as
        // used up and no next screen starts.
        waitUntil(() -> "听课码已发完，请稍后再试".equals(toast()));
        assertNull(next(bought));
    }

    @Test
    public void onlineEnrolmentNeedsMembershipOrPurchaseBeforeTheEnd() throws Exception {
        loginAs(phone(35));
        prefs().saveData("live_courseId", String.valueOf(PAID));
        SuccessOnlineActivity paid = open(SuccessOnlineActivity.class);
        // Without a purchase or membership the online screen finishes itself with a toast; an
        // ended course gives its own toast.
        waitUntil(paid::isFinishing);
        assertEquals("该直播需购买课程或开通会员后报名", toast());
        prefs().saveData("live_courseId", String.valueOf(PAST));
        SuccessOnlineActivity ended = open(SuccessOnlineActivity.class);
        waitUntil(ended::isFinishing);
        assertEquals("直播已结束", toast());

        loginAsMember(phone(35));
        prefs().saveData("live_courseId", String.valueOf(VIP_ONLY));
        // A member may enrol in the members-only course, and the screen stays open showing the
        // not-yet-live status.
        SuccessOnlineActivity member = open(SuccessOnlineActivity.class);
        waitUntil(() -> "未开播".equals(text(member, R.id.tv_isplaying_online_acti)));
        assertEquals("报名成功", toast());
    }

    @Test
    public void fenyuanSelectNeedsABranch() throws Exception {
        loginAs(phone(36));
        prefs().saveData("live_courseId", String.valueOf(PAID));
        FenyuanSelectActivity s = open(FenyuanSelectActivity.class);
        waitUntil(() -> ((ListView) s.findViewById(R.id.swipe_target)).getAdapter() != null);
        // Confirming with no branch chosen gives a toast instead of finishing.
        tap(s, R.id.tv_confirm_select_fenyuan);
        assertEquals("您还没有选择分院", toast());
        tap(s, R.id.tv_sheng_fenyuan_select);
        ListView provinces = popupList();
        waitUntil(() -> provinces.getAdapter() != null);
        // Province position 2 leads to 广州市, which has no branches, so the empty-list message
        // appears.
        provinces.performItemClick(null, 2, 2);
        waitUntil(() -> "广州市".equals(text(s, R.id.tv_shi_fenyuan_select))
                && s.findViewById(R.id.tv_wufenyuan_select_acti).getVisibility() == View.VISIBLE);
        assertEquals("亲，目前还没有相关分院哦，请查看其它分院", text(s, R.id.tv_wufenyuan_select_acti));
    }
}
