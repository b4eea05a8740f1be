/*
 * Checks the discounted-course landing page and the buyer's course list against the test server
 * for four users: a guest, a logged-in user before and after buying a card, and a member.
 * Purchases go through boughtCard directly on the server, so no payment screen runs, and the
 * landing page is then paused and resumed. Player progress is injected by calling onPlayEvent
 * directly with a progress bundle from VodTestBase.
 */
package com.example.zyh.sxymiaocai.vod;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.example.zyh.sxymiaocai.ui.activity.PayTeHuiCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeHuiCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.TehuiActivity;
import com.tencent.rtmp.TXLiveConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discounted courses: the landing page (TeHuiCourseActivity) and the buyer's list (TehuiActivity). */
public class VodTehuiTest extends VodTestBase {

    /** A paid order of a discounted-course card (11: the 19.9 one, 12: the 99.9 one). */
    private static void boughtCard(int uid, int cardId) {
        // Creates a TEHUI order for the card and marks it paid on the test server, skipping the
        // payment screens.
        server.markPaid(server.newOrderForTest(uid, "TEHUI", cardId));
    }

    @Test
    public void guestTrialEndsAtTheLoginPrompt() throws Exception {
        TeHuiCourseActivity a = Robolectric.buildActivity(TeHuiCourseActivity.class).setup().get();
        TextView buy19 = a.findViewById(R.id.tv_buy_19_tehui_acti);
        // The buy button reading 立即购买 means the page's data has loaded, so its texts can be read.
        waitUntil(() -> "立即购买".equals(buy19.getText().toString()));
        assertTrue(texts(root(a)).contains("个税改革后，每个财务人都要会算专项附加扣除。"));

        a.findViewById(R.id.bt_play_tehui_acti).performClick();
        // A progress event at 180 s of a 600 s course, sent while nobody is logged in, brings up
        // the login prompt dialog.
        a.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress(3 * 60, 600));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("登录后才能领取特惠课程，是否去登录？"));
        ShadowDialog.getLatestDialog().dismiss();

        // A guest who taps buy is sent to LoginActivity with isTehui set to true.
        buy19.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isTehui", false));
    }

    @Test
    public void buttonsFollowWhatTheUserBought() throws Exception {
        int uid = loginAs("13990000041");
        ActivityController<TeHuiCourseActivity> c = Robolectric.buildActivity(TeHuiCourseActivity.class).setup();
        TeHuiCourseActivity a = c.get();
        TextView buy19 = a.findViewById(R.id.tv_buy_19_tehui_acti);
        TextView buy99 = a.findViewById(R.id.tv_buy_99_tehui_acti);
        waitUntil(() -> "立即购买".equals(buy19.getText().toString()) && "立即购买".equals(buy99.getText().toString()));
        buy99.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayTeHuiCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("99.9", next.getBundleExtra("data").getString("price_tehui"));
        // Opening membership from this page saves kt_dianbo as "tehui" before starting
        // NewOnlineBuyActivity.
        a.findViewById(R.id.tv_kaitong_vip_tehui_acti).performClick();
        assertEquals("tehui", prefs().getData("kt_dianbo"));
        assertEquals(NewOnlineBuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        boughtCard(uid, 11);
        // After the paid flag is set and the page is paused and resumed, only the bought 19.9 card
        // turns to 立即观看. Tapping it then opens TehuiActivity.
        prefs().saveData("pay_tehui_success", "yes");
        c.pause().resume();
        waitUntil(() -> "立即观看".equals(buy19.getText().toString()));
        assertEquals("立即购买", buy99.getText().toString());
        buy19.performClick();
        assertEquals(TehuiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyerListsTheCardsCoursesAndOpensThem() throws Exception {
        int uid = loginAs("13990000042");
        boughtCard(uid, 11);
        TehuiActivity a = Robolectric.buildActivity(TehuiActivity.class).setup().get();
        ListView list = a.findViewById(R.id.swipe_target);
        // Card 11 gives two rows, which show the 未观看 watch state and the 30天后 label.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(root(a)).toString(), texts(root(a)).containsAll(Arrays.asList("个税专项附加扣除详解", "未观看", "30天后")));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DianboCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 is course 104, opened as a free recorded course (is_free_course "yes",
        // course_wangqi "no").
        assertEquals(104, next.getBundleExtra("data").getInt("course_id"));
        assertEquals("yes", prefs().getData("is_free_course"));
        assertEquals("no", prefs().getData("course_wangqi"));
    }

    @Test
    public void listsOfNonBuyersAndMembers() throws Exception {
        loginAs("13990000043");
        TehuiActivity a = Robolectric.buildActivity(TehuiActivity.class).setup().get();
        // A logged-in user with no card sees only the no-purchase message.
        waitText(root(a), "亲，您还没有购买特惠课哦");

        member("13990000044");
        TehuiActivity b = Robolectric.buildActivity(TehuiActivity.class).setup().get();
        ListView list = b.findViewById(R.id.swipe_target);
        // A member gets three rows, including a live replay, and no row shows the 30天后 label.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(texts(root(b)).containsAll(Arrays.asList("个税专项附加扣除详解", "直播回放：金税四期下的税务风险")));
        assertFalse(texts(root(b)).contains("30天后"));
    }
}
