/*
 * Robolectric tests for the profile tab of the main screen. Each test taps the tab through myTab
 * and then waits for server data to fill its views. The tests cover the profile, the unread badge
 * shared with the host screen, the refresh after the user changes, the once-a-day sign-in reward,
 * and the screen each menu entry opens. Users are set with loginAs before the main screen starts,
 * so the tab loads as that user.
 */
package com.example.zyh.sxymiaocai.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.AdviceFankuiActivity;
import com.example.zyh.sxymiaocai.ui.activity.AppliacationConsultantActivity;
import com.example.zyh.sxymiaocai.ui.activity.HuiyuanActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyMiaobiActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyOrderActivity;
import com.example.zyh.sxymiaocai.ui.activity.ShezhiActivity;
import com.example.zyh.sxymiaocai.ui.fragment.HomeFragment;
import com.example.zyh.sxymiaocai.ui.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "我的" tab: the profile, the daily sign-in and the menu, and what its host does with the tab's events.
 */
public class MyTabJobsTest extends TabsTestBase {

    /** Taps the "我的" tab of the main screen; returns the tab's view. */
    private View myTab(MainActivity main) {
        // The tab is found by type among the host's fragments. get() throws if no MyFragment has
        // been added.
        main.findViewById(R.id.tv_my_main).performClick();
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment)
                .findFirst().get().getView();
    }

    @Test
    public void profileShowsTheUserAndTheUnreadBadgeOnTheTab() throws Exception {
        String phone = "13970000101";
        loginAs(phone);
        MainActivity main = startMain().get();
        View my = myTab(main);
        // The income text changing to ¥0.00 marks the end of the profile load, so the fields below
        // are read only after it.
        waitUntil(() -> "¥0.00".equals(text(my, R.id.tv_income)));
        assertEquals(phone, text(my, R.id.tv_username_frag_my));
        assertEquals("瞄币：0", text(my, R.id.miaobi));
        // The expected unread count is the size of the server's messages array. It must appear
        // both on the tab's dot and on the main screen's badge.
        String unread = String.valueOf(server.data().getJSONArray("messages").size());
        assertEquals(unread, text(my, R.id.white_point));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_badge_main).getVisibility());
        assertEquals(unread, text(main, R.id.tv_badge_main));
        assertEquals(View.GONE, my.findViewById(R.id.redpoint).getVisibility());
    }

    @Test
    public void guestTappingMyTabIsSentToLoginAndTheTabRefreshesAfterAChangeOfUser() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // A guest tap must not switch tabs: the current fragment stays the home tab, and the login
        // screen is started instead.
        View my = myTab(main);
        assertTrue(MainActivity.currentFragment instanceof HomeFragment);
        assertEquals(LoginActivity.class.getName(), classOf(nextStarted()));

        // back on the main screen with the same (no) user: no notice
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("course", "go_course"));
        // The same user, still none, returns with a new intent, so no "identity changed" notice is
        // shown.
        assertEquals(View.GONE, my.findViewById(R.id.new_msg).getVisibility());
        String phone = "13970000102";
        loginAs(phone);
        // After loginAs changes the user, the next new intent must show the notice and then reload
        // the profile with the new phone number.
        controller.newIntent(new Intent(app(), MainActivity.class));
        assertEquals("亲，您的身份已发生变化，正在为您更新", text(my, R.id.new_msg));
        waitUntil(() -> phone.equals(text(my, R.id.tv_username_frag_my)));
    }

    @Test
    public void signInAddsTheRewardOncePerDay() throws Exception {
        loginAs("13970000103");
        View my = myTab(startMain().get());
        waitUntil(() -> "¥0.00".equals(text(my, R.id.tv_income)));
        tap(my, R.id.tv_sign_in);
        // The first sign-in of the day adds 5 to a count that starts at 0.
        waitUntil(() -> "5".equals(text(my, R.id.tv_miaobi_count)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView intro = (TextView) dialog.findViewById(R.id.introduce);
        assertEquals("本次获得5瞄币", intro.getText().toString());
        Spanned styled = (Spanned) intro.getText();
        // The reward text is expected to carry three colour spans.
        assertEquals(3, styled.getSpans(0, styled.length(), ForegroundColorSpan.class).length);
        dialog.findViewById(R.id.imgv_cancle).performClick();

        tap(my, R.id.tv_sign_in);
        // A second sign-in on the same day must be refused with a notice, and the count must stay
        // at 5.
        waitUntil(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", text(my, R.id.tv_miaobi_count));
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        loginAs("13970000104");
        View my = myTab(startMain().get());
        // The switch-address entry stays hidden for this logged-in user.
        assertEquals(View.GONE, my.findViewById(R.id.changeIp).getVisibility());
        shadowOf(app()).clearNextStartedActivities();
        // The two arrays are matched by index: tapping ids[i] must start screens[i]. Each tap is
        // expected to start exactly one screen, which the null check after the loop confirms.
        int[] ids = {R.id.tv_shezhi_frag_my, R.id.tv_advice_frag_my, R.id.fl_vip_frag_my, R.id.tv_order_frag_my,
                R.id.layout_miaobi_frag_my, R.id.tv_consultant_frag_my};
        Class<?>[] screens = {ShezhiActivity.class, AdviceFankuiActivity.class, HuiyuanActivity.class,
                MyOrderActivity.class, MyMiaobiActivity.class, AppliacationConsultantActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(my, ids[i]);
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), classOf(next));
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
