/*
 * Drives the on-demand course page and its comment screen through Robolectric, one user path per
 * test: guest browsing, member playback, trial limits, purchase and VIP prompts, login gates,
 * favourites, comments, sharing and recommendations. Each test opens the page for a course id,
 * waits for its asynchronous loads to show text, then acts through view clicks or by calling
 * onPlayEvent directly with player event codes. Results are checked on views, toasts, dialogs,
 * started intents, shared preferences, or by querying the server's watch-record and favourite
 * lists.
 */
package com.example.zyh.sxymiaocai.vod;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.BuyCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.CommentDianboActivity;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.tencent.rtmp.TXLiveConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course-on-demand page (DianboCourseDetailActivity) and the comment screen it opens. */
public class VodCourseTest extends VodTestBase {

    @Test
    public void guestViewsCourseWithCatalogRecommendationsAndIntro() throws Exception {
        DianboCourseDetailActivity a = open(101);
        View root = root(a);
        // Both waits are needed before reading the texts: the catalog row and the recommendation
        // title come from separate loads, and a snapshot taken too early would miss them.
        waitText(root, "第 3 节  2.1 货币资金");
        waitText(root, "经济法基础入门");
        List<String> t = texts(root);
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("初级会计实务精讲", "¥199.00", "¥299.00", "立即购买",
                "初级会计实务", "学员评价 0", "第 1 节  1.1 会计的概念与目标", "VIP专属")));

        // Tapping the course title opens the intro as a popup window, so its content is read from
        // the latest popup rather than from the activity's views.
        a.findViewById(R.id.tv_course_detail_dianbo).performClick();
        View intro = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(intro).toString(), texts(intro).containsAll(java.util.Arrays.asList("初级会计实务精讲", "赵婷", " / 优秀讲师")));
    }

    @Test
    public void memberPlaysAdvancesAndLeavesAWatchRecord() throws Exception {
        String phone = "13990000011";
        int uid = member(phone);
        // The controller is kept, not just the activity, so the test can drive pause and make the
        // page save its watch record.
        ActivityController<DianboCourseDetailActivity> c = opened(101);
        DianboCourseDetailActivity a = c.get();
        View root = root(a);
        TextView bottom = a.findViewById(R.id.buy_course_now);
        // The bottom button showing the member label is the sign that membership was resolved;
        // waiting on it as well as the catalog avoids tapping play before the page knows the user
        // may watch.
        waitUntil(() -> "立即学习".equals(bottom.getText().toString()) && texts(root).contains("第 3 节  2.1 货币资金"));

        a.findViewById(R.id.bt_play).performClick();
        assertEquals("暂停学习", bottom.getText().toString());
        // Feeding the end event by hand stands for the player finishing chapter 1.1; the page
        // moves on to the next catalog entry, 1.2.
        a.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals("1.2 会计要素", ((TextView) a.findViewById(R.id.tv_biaoti_current_dianbodetail_acti)).getText().toString());
        // Position 95 s of 840 is the value the saved record must carry after the pause below.
        a.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress(95, 840));
        c.pause();
        // The record is written asynchronously after pause, hence the wait; the first page entry
        // of the watch list is taken as the latest one.
        waitUntil(() -> watchRecord(uid).getIntValue("playTime") == 95);
        assertEquals(101, watchRecord(uid).getIntValue("courseId"));
    }

    @Test
    public void trialEndOffersTheCourseWithItsPurchaseExtras() throws Exception {
        loginAs("13990000012");
        DianboCourseDetailActivity a = open(101);
        View root = root(a);
        waitUntil(() -> texts(root).contains("立即购买") && texts(root).contains("第 3 节  2.1 货币资金"));
        a.findViewById(R.id.bt_play).performClick();
        // A 660-second position is past where the page stops a logged-in non-buyer, so the
        // purchase dialog must be showing after this event.
        a.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress(11 * 60, 620));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("购买课程"));

        ShadowDialog.getLatestDialog().findViewById(R.id.buy_course).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyCourseActivity.class.getName(), next.getComponent().getClassName());
        // The dialog passes the course to the buy screen in a "data" Bundle; for course 101 both
        // courseid and vipId are 101 and the price is 199.0.
        Bundle d = next.getBundleExtra("data");
        assertEquals(101, d.getInt("courseid"));
        assertEquals(101, d.getInt("vipId"));
        assertEquals(199.0, d.getDouble("courseprice"), 0);
        assertEquals("初级会计实务精讲", d.getString("coursename"));
        assertEquals(ApiUrls.IMG_BASE_URL + course(101).getString("logo"), d.getString("courselogo"));
    }

    @Test
    public void boughtCourseOpensEveryChapter() throws Exception {
        int uid = loginAs("13990000018");
        // A paid order for course 101 makes the user an owner, so the page shows the bought state
        // and opens every chapter without a gate.
        server.markPaid(server.newOrderForTest(uid, "COURSE", 101));
        DianboCourseDetailActivity a = open(101);
        ListView catalog = a.findViewById(R.id.lv_course_mulu_dianbo_acti);
        waitUntil(() -> texts(root(a)).contains("已购") && catalog.getAdapter() != null);
        // Position 2 is the third catalog row, chapter 2.1; for an owner it plays at once, and the
        // final assertion checks that no dialog was left open.
        catalog.performItemClick(null, 2, 2);
        assertEquals("暂停学习", ((TextView) a.findViewById(R.id.buy_course_now)).getText().toString());
        assertEquals("2.1 货币资金", ((TextView) a.findViewById(R.id.tv_biaoti_current_dianbodetail_acti)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resumeAtTheSavedSecondWithinTheTrial() throws Exception {
        int uid = loginAs("13990000013");
        // Stores a watch record for course 101, video 10111, at second 200 before the page opens.
        watched(uid, 101, 10111, 200);
        DianboCourseDetailActivity a = open(101);
        waitUntil(() -> texts(root(a)).contains("第 3 节  2.1 货币资金"));
        a.findViewById(R.id.bt_play).performClick();
        // The first progress event is when the page applies the saved position, so the player must
        // sit at 200 even though the event reports 1.
        a.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress(1, 620));
        assertEquals(200, playerPosition(a));
    }

    @Test
    public void vipOnlyTrialEndPromptsMembership() throws Exception {
        loginAs("13990000014");
        // Course 103 is shown as VIP-only; the 1020-second position ends its trial and brings up
        // the membership dialog rather than the purchase one.
        DianboCourseDetailActivity a = open(103);
        waitUntil(() -> texts(root(a)).contains("VIP专属") && texts(root(a)).contains("第 2 节  1.2 纳税调整"));
        a.findViewById(R.id.bt_play).performClick();
        a.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress(17 * 60, 1020));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_vipbuy_dialog).performClick();
        // Choosing membership writes "yes" under kt_dianbo before opening the VIP purchase screen.
        assertEquals("yes", prefs().getData("kt_dianbo"));
        assertEquals(NewOnlineBuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestIsStoppedAtEveryGate() throws Exception {
        DianboCourseDetailActivity a = open(103);
        ListView catalog = a.findViewById(R.id.lv_course_mulu_dianbo_acti);
        waitRows(catalog, 2);
        waitUntil(() -> texts(root(a)).contains("VIP专属"));
        // Position 1 of the VIP course's catalog gets the VIP prompt for a guest instead of
        // playing.
        catalog.performItemClick(null, 1, 1);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("该课程是VIP课程,开通VIP会员即可免费观看所有课程!是否登陆购买?"));
        ShadowDialog.getLatestDialog().dismiss();
        // Favourite, review, download and buy each send a guest to the login screen with isShipin
        // set, rather than acting.
        for (int id : new int[]{R.id.imgv_shoucang_dianbo_acti, R.id.tv_pingjia_dianbo_acti, R.id.imgv_download_dianbo_acti, R.id.buy_course_now}) {
            a.findViewById(id).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isShipin", false));
        }
        assertEquals("no", prefs().getData("is_free_course"));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        int uid = loginAs("13990000015");
        DianboCourseDetailActivity a = open(102);
        waitText(root(a), "经济法基础入门");
        View fav = a.findViewById(R.id.imgv_shoucang_dianbo_acti);
        // Waiting for the review count means the page's own user data has loaded, so the favourite
        // state is known before the first tap.
        waitUntil(() -> texts(root(a)).contains("学员评价 0"));
        fav.performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fav.isSelected());
        // The server list is checked too, so the selected icon is backed by a stored favourite and
        // unfavouriting empties it.
        assertEquals(102, favourites().getJSONObject(0).getIntValue("courseId"));
        fav.performClick();
        waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fav.isSelected());
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void commentShowsOnTheCoursePage() throws Exception {
        loginAs("13990000016");
        ActivityController<DianboCourseDetailActivity> c = opened(106);
        DianboCourseDetailActivity a = c.get();
        waitText(root(a), "写评价");
        a.findViewById(R.id.tv_pingjia_dianbo_acti).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The review link hands the course id to the comment screen under "courseId" inside the
        // "data" Bundle.
        assertEquals(106, next.getBundleExtra("data").getInt("courseId"));

        // The comment screen is built from the exact intent the page sent, so it receives the same
        // course id.
        CommentDianboActivity comment = Robolectric.buildActivity(CommentDianboActivity.class, next).setup().get();
        ((RatingBar) comment.findViewById(R.id.ratingbar_dengji_dianbo_acti)).setRating(4);
        ((EditText) comment.findViewById(R.id.edt_comemt_acti)).setText("讲得很清楚");
        comment.findViewById(R.id.tv_fabiao_comment_acti).performClick();
        waitUntil(comment::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        // Pausing then resuming makes the page reload its reviews; the new one appears with the
        // count at 1, the author's phone masked, and the write-review link gone.
        c.pause().resume();
        waitText(root(a), "讲得很清楚");
        assertTrue(texts(root(a)).contains("学员评价 1"));
        assertTrue(texts(root(a)).contains("139********"));
        assertFalse(texts(root(a)).contains("写评价"));
    }

    @Test
    public void commentChecks() throws Exception {
        loginAs("13990000017");
        Bundle b = new Bundle();
        b.putInt("courseId", 105);
        CommentDianboActivity comment = Robolectric.buildActivity(CommentDianboActivity.class, starter(CommentDianboActivity.class, b)).setup().get();
        EditText edit = comment.findViewById(R.id.edt_comemt_acti);
        // Appending one character at a time exercises the length limit and counter as typing
        // would; of this 56-character text only 50 are kept.
        for (char ch : "这门课的长期股权投资部分讲得非常透彻，案例丰富，推荐给每一位准备中级会计考试的同学，受益匪浅，值得反复观看学习。".toCharArray()) {
            edit.append(String.valueOf(ch));
        }
        assertEquals(50, edit.getText().length());
        assertEquals("50", ((TextView) comment.findViewById(R.id.tv_num_comment_acti)).getText().toString());

        // Whitespace alone counts as empty: the empty-content toast shows and the screen stays
        // open.
        edit.setText("  ");
        comment.findViewById(R.id.tv_fabiao_comment_acti).performClick();
        waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
    }

    @Test
    public void shareEndsAtTheShareServiceStandIn() throws Exception {
        DianboCourseDetailActivity a = open(101);
        waitText(root(a), "初级会计实务精讲");
        a.findViewById(R.id.imgv_share_dianbo_acti).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the share board and then item 0 each end in a failure toast naming the chosen
        // target.
        shadowOf(board).clickOnItem(2);
        waitUntil(() -> "新浪微博分享失败".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.imgv_share_dianbo_acti).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> "微信好友分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recommendedCourseReloadsThePage() throws Exception {
        DianboCourseDetailActivity a = open(101);
        ListView recommend = a.findViewById(R.id.lv_course_tuijian_dianbo_acti);
        waitRows(recommend, 3);
        // The first recommended row reloads this same activity with another course, which here is
        // free, so the free-course flag becomes "yes" and the past-course flag "no".
        recommend.performItemClick(null, 0, 0);
        waitUntil(() -> "经济法基础入门".equals(((TextView) a.findViewById(R.id.tv_course_detail_dianbo)).getText().toString()));
        waitText(root(a), "第 1 节  1.1 法律基础");
        assertEquals("免费", ((TextView) a.findViewById(R.id.course_price)).getText().toString());
        assertEquals("yes", prefs().getData("is_free_course"));
        assertEquals("no", prefs().getData("course_wangqi"));
    }

    private static JSONObject watchRecord(int uid) throws Exception {
        // Asks the server for the user's watch records from page 1 and returns the first entry.
        return post(ApiUrls.WATCH_RECORD_URL, "user_id", "" + uid, "start", "1").getJSONObject("data").getJSONArray("page").getJSONObject(0);
    }

    private static com.alibaba.fastjson.JSONArray favourites() throws Exception {
        // Fetches the logged-in user's favourite list from the server for the checks on stored
        // favourites.
        return post(ApiUrls.favoriteListUrl, "user_id", prefs().getData("uid")).getJSONObject("data").getJSONArray("page");
    }
}
