/*
 * Exercises the home tab against the StubServer held in the base class's server field. Each test
 * opens the main screen and waits for the feed text 王明远. It then taps the feed's grids, lists,
 * quick buttons, offer dialog and banner pages, and checks started intents, preference flags and
 * views. Tests that stop the server to reach the cached feed restart it in a finally block, so
 * later tests again find a running server. Intents are read from the shadow application's queue,
 * which is cleared before each tap whose intent is checked.
 */
package com.example.zyh.sxymiaocai.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.stub.StubServer;
import com.example.zyh.sxymiaocai.ui.activity.BannerDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.HuiyuanActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeHuiCourseActivity;
import com.example.zyh.sxymiaocai.ui.entity.SelectEntity;
import com.example.zyh.sxymiaocai.ui.fragment.CourseFragment;
import com.example.zyh.sxymiaocai.ui.fragment.ZhiboFragment;
import com.example.zyh.sxymiaocai.utils.DataStore;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: its feed, the taps that open other screens, the quick buttons, the offer dialog and the banners.
 */
public class HomeJobsTest extends TabsTestBase {

    /** Opens the main screen and waits for the home feed. */
    private View home() throws Exception {
        // The fragment view is read only after the feed text appears, so it is the filled home
        // view.
        View root = startMain().get().getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("王明远"));
        return MainActivity.currentFragment.getView();
    }

    private GridView quickButtons(View home) {
        return (GridView) home.findViewById(R.id.gv_home_sel);
    }

    @Test
    public void homeFeedShowsEachSectionAndFallsBackToItsOwnCache() throws Exception {
        // The user is logged in before the home screen opens.
        loginAs("13970000001");
        View home = home();
        List<String> seen = texts(home);
        assertTrue(seen.contains("汇算清缴直播课开放报名"));
        // The eight quick button labels are the first eight texts found in the home view, in this
        // order.
        assertEquals(Arrays.asList("会员中心", "特惠课程", "共享空间", "会员商城", "名师团队", "财税阅读", "我的订单", "政策法规"),
                seen.subList(0, 8));
        assertEquals(4, quickButtons(home).getNumColumns());
        assertEquals("小规模纳税人增值税优惠政策汇总", ((TextView) home.findViewById(R.id.tv_name_yuedu_head_home)).getText());
        // The adapter holds one row more than the two reading items counted here.
        assertEquals(2, ((ListView) home.findViewById(R.id.lv_yuedu_frag_home)).getAdapter().getCount() - 1);
        // the consult tab (same URL, other reply) has loaded too; without the server the home tab shows its own copy
        View consult = MainActivity.currentFragment.getActivity().findViewById(R.id.tv_consult_main);
        // The consult tab's view takes over currentFragment, and 0.00元 in it shows its reply has
        // arrived before the server stops.
        consult.performClick();
        waitUntil(() -> texts(MainActivity.currentFragment.getView()).contains("0.00元"));
        // With the server stopped, the second home() can only pass by showing a stored copy of the
        // feed.
        server.stop();
        try {
            View offline = home();
            assertTrue(texts(offline).contains("小规模纳税人增值税优惠政策汇总"));
        } finally {
            // Restarted even when an assertion fails, so the tests after this one have a server.
            server = StubServer.start();
        }
    }

    @Test
    public void homeTapsOpenTheDetailScreensAndOtherTabs() throws Exception {
        ActivityController<MainActivity> main = startMain();
        View root = main.get().getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("王明远"));
        View home = MainActivity.currentFragment.getView();
        shadowOf(app()).clearNextStartedActivities();

        GridView videos = (GridView) home.findViewById(R.id.gv_frag_home_dianbo);
        // Video position 1 is the free course 102, which sets is_free_course to yes and
        // course_wangqi to no.
        videos.performItemClick(null, 1, 0);
        Intent video = nextStarted();
        assertEquals(DianboCourseDetailActivity.class.getName(), classOf(video));
        assertEquals(102, video.getBundleExtra("data").getInt("course_id"));
        assertEquals("yes", prefs().getData("is_free_course"));
        assertEquals("no", prefs().getData("course_wangqi"));

        ((GridView) home.findViewById(R.id.gv_frag_home_anli)).performItemClick(null, 0, 0);
        Intent live = nextStarted();
        assertEquals(LiveCourseDetailActivity.class.getName(), classOf(live));
        assertEquals(301, live.getBundleExtra("data").getInt("course_id"));

        ((ListView) home.findViewById(R.id.lv_frag_home_teacher)).performItemClick(null, 1, 0);
        // Teacher row 1 starts a screen whose data bundle carries teacher_id 2.
        assertEquals(2, nextStarted().getBundleExtra("data").getInt("teacher_id"));

        tap(home, R.id.tv_more_lubo_frag_home);
        Intent more = nextStarted();
        // The started intent is only recorded, so newIntent hands it to the running MainActivity,
        // which switches to CourseFragment.
        assertEquals("go_course", more.getStringExtra("course"));
        main.newIntent(more);
        assertTrue(MainActivity.currentFragment instanceof CourseFragment);
        // The home view captured earlier is still the one tapped, even after the tab switch.
        tap(home, R.id.tv_more_anli_frag_home);
        main.newIntent(nextStarted());
        assertTrue(MainActivity.currentFragment instanceof ZhiboFragment);
    }

    @Test
    public void quickButtonsOpenTheirScreensAndAskForLoginFirstWhereNeeded() throws Exception {
        View home = home();
        shadowOf(app()).clearNextStartedActivities();
        GridView buttons = quickButtons(home);
        // Position 6 needs a login. Logged out, it starts LoginActivity with isGoWvActi true and
        // the button's entity.
        buttons.performItemClick(null, 6, 0);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), classOf(login));
        assertTrue(login.getBooleanExtra("isGoWvActi", false));
        assertEquals("我的订单", ((SelectEntity.SEntity) login.getSerializableExtra("entity")).getName());
        buttons.performItemClick(null, 0, 0);
        assertEquals(HuiyuanActivity.class.getName(), classOf(nextStarted()));
        buttons.performItemClick(null, 1, 0);
        assertEquals(TeHuiCourseActivity.class.getName(), classOf(nextStarted()));
        buttons.performItemClick(null, 3, 0);
        // The default of true makes a missing extra fail this check, so position 3 must send
        // isGoWvActi as false.
        assertFalse(nextStarted().getBooleanExtra("isGoWvActi", true));

        // logged in, each screen named by the server's data is one of the app's screens
        loginAs("13970000002");
        // resolveActivity returns non-null only when the intent matches an activity the app
        // declares, so each server-named screen exists.
        for (int position : new int[]{4, 5, 6}) {
            buttons.performItemClick(null, position, 0);
            Intent named = nextStarted();
            assertTrue(named.getBooleanExtra("isGoWvActi", false));
            assertNotNull(classOf(named), app().getPackageManager().resolveActivity(named, 0));
        }
    }

    @Test
    public void memberShopOpensTheShopPageOfTheUser() throws Exception {
        // loginAs returns the user id, which the shop URL must carry as userId.
        int userId = loginAs("13970000003");
        View home = home();
        shadowOf(app()).clearNextStartedActivities();
        quickButtons(home).performItemClick(null, 3, 0);
        Intent shop = nextStarted();
        assertEquals(MiaoBiShopActivity.class.getName(), classOf(shop));
        MiaoBiShopActivity page = open(MiaoBiShopActivity.class, shop);
        assertEquals("会员商城", ((TextView) page.findViewById(R.id.tv_name_title_layout)).getText());
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The expected URL is the stub host, the page path and the logged-in user's id.
        assertEquals(server.host() + "h5/member_shop.html?userId=" + userId, shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.img_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void offerDialogShowsOnceAndLeadsToTheOfferCourses() throws Exception {
        // Opening home alone shows the offer dialog and sets isTeHui to "true".
        home();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("true", prefs().getData("isTeHui"));
        shadowOf(app()).clearNextStartedActivities();
        offer.findViewById(R.id.imgv_look_tehui_dialog).performClick();
        assertFalse(offer.isShowing());
        assertEquals(TeHuiCourseActivity.class.getName(), classOf(nextStarted()));
        // After the flag is cleared, the second opening sets it again, yet the latest dialog is
        // still the first one, so no new dialog appeared.
        prefs().saveData("isTeHui", "");
        home();
        waitUntil(() -> "true".equals(prefs().getData("isTeHui")));
        assertTrue(ShadowDialog.getLatestDialog() == offer);
    }

    @Test
    public void bannersWithALinkOpenTheirPage() throws Exception {
        View home = home();
        shadowOf(app()).clearNextStartedActivities();
        ViewPager banners = (ViewPager) home.findViewById(R.id.vp_frag_home);
        List<String> titles = new ArrayList<>();
        Intent last = null;
        // Only the pager's attached children are clicked; a banner without a link starts nothing,
        // and the null check skips it.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                titles.add(next.getStringExtra("banner_title"));
                last = next;
            }
        }
        // Sorting makes the check independent of the order the pager laid out its pages.
        titles.sort(null);
        assertEquals(Arrays.asList("会员年卡限时八折", "汇算清缴直播开放报名"), titles);
        BannerDetailActivity page = open(BannerDetailActivity.class, last);
        assertEquals(last.getStringExtra("banner_title"), ((TextView) page.findViewById(R.id.tv_name_title_layout)).getText());
        assertTrue(last.getStringExtra("banner_link").startsWith(server.host() + "h5/banner/"));
        // Opening the detail page itself starts no further screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void bannerDotsFollowAShorterFeedFromTheCache() throws Exception {
        ActivityController<MainActivity> main = startMain();
        View root = main.get().getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("王明远"));
        ViewPager banners = (ViewPager) MainActivity.currentFragment.getView().findViewById(R.id.vp_frag_home);
        ViewGroup dots = (ViewGroup) MainActivity.currentFragment.getView().findViewById(R.id.ll_dot_group);
        // Moves to the next item whose index mod 3 is 2. For example, from item 4, 4 + 2 - 1 = 5,
        // and 5 % 3 = 2 lights the third dot.
        banners.setCurrentItem(banners.getCurrentItem() + 2 - banners.getCurrentItem() % 3);
        assertTrue(dots.getChildAt(2).isEnabled());
        // offline, the home tab shows an older copy of the feed with two banners
        JSONObject cached = JSON.parseObject(DataStore.getData(SXYApplication.miaoCaiDir, ApiUrls.HOME_URL));
        // Removing page entry 2 leaves two banners in the stored feed that the offline reload
        // reads.
        cached.getJSONObject("bannerData").getJSONArray("page").remove(2);
        DataStore.saveData(SXYApplication.miaoCaiDir, ApiUrls.HOME_URL, cached.toJSONString());
        server.stop();
        try {
            // Pause and resume reload the feed, and with the server stopped the two-banner copy
            // drops the dots to two.
            main.pause().resume();
            waitUntil(() -> dots.getChildCount() == 2);
            banners.setCurrentItem(banners.getCurrentItem() + 1);
            // With two banners the item index mod 2 picks the dot. For example, item 7 lights dot
            // 1, and exactly one dot is enabled.
            int lit = banners.getCurrentItem() % 2;
            assertTrue(dots.getChildAt(lit).isEnabled());
            assertFalse(dots.getChildAt(1 - lit).isEnabled());
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void bannersStayStillWhenTheFeedLandsAfterThePause() throws Exception {
        ActivityController<MainActivity> main = startMain();
        View root = main.get().getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("王明远"));
        View home = MainActivity.currentFragment.getView();
        ViewPager banners = (ViewPager) home.findViewById(R.id.vp_frag_home);
        PagerAdapter first = banners.getAdapter();
        // a pull to refresh, and the screen left before its reply
        ((SwipeToLoadLayout) home.findViewById(R.id.refresh_home_frag)).setRefreshing(true);
        main.pause();
        // The refresh reply lands after the pause and swaps in a new adapter; the wait ends once
        // it has.
        waitUntil(() -> banners.getAdapter() != first);
        int shown = banners.getCurrentItem();
        // Ten seconds of main-looper time would run any pending page change, so an unchanged index
        // shows nothing moved the pager while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, banners.getCurrentItem());
    }
}
