/*
 * Robolectric tests cover the article list and article screen, and the notice list and notice
 * screen, against the stub server. article builds the bundle the list sends to an article screen:
 * id, favourite status and a page URL under ApiUrls.HOST. This lets tests open an article screen
 * without the list. menuItem opens the article screen's popup menu and returns one item, and
 * favourite and share actions go through it. List tests check the bundle a row sends and then open
 * the detail screen with it, since started activities are only recorded.
 */
package com.example.zyh.sxymiaocai.teachers;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.stub.TeacherApi;
import com.example.zyh.sxymiaocai.ui.activity.GongGaoListActivity;
import com.example.zyh.sxymiaocai.ui.activity.GongaoDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.YueDuListActivity;
import com.example.zyh.sxymiaocai.ui.activity.YueduDetailActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles and notices: the article list and an article (favourite, share), the notice list and a notice. */
public class ReadingJobsTest extends TeachersTestBase {

    /**
     * The keys are the ones articleListOpensAnArticle reads from the list's intent; article(401,
     * 0) gives id 401, status 0 and the URL HOST + "h5/article/401.html".
     */
    private static Bundle article(int id, int status) {
        Bundle b = new Bundle();
        b.putInt("id_yuedu", id);
        b.putInt("status_yuedu", status);
        b.putString("url_yuedu", ApiUrls.HOST + "h5/article/" + id + ".html");
        return b;
    }

    private static View menuItem(YueduDetailActivity a, int id) {
        // Each call opens a new popup, so an item fetched earlier belongs to the earlier popup.
        a.findViewById(R.id.imgv_menu_yuedu_detail_acti).performClick();
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** article-list: the home tab's 阅读 "更多"; newest first; a row opens the article with its favourite state. */
    @Test
    public void articleListOpensAnArticle() throws Exception {
        loginAs("13911000201");
        // Favourites article 403 on the server (status 1) before the list loads, so that row must
        // send status 1.
        post(ApiUrls.COLLECT_URL, "commendid", "403", "userid", uid(), "status", "1");
        YueDuListActivity a = fromMain(R.id.tv_home_main, R.id.tv_more_yuedu_frag_home, YueDuListActivity.class);
        ListView list = a.findViewById(R.id.swipe_target);
        // The whole list is compared, so both order and count are checked.
        waitUntil(() -> texts(list).equals(Arrays.asList("发票管理新规要点", "财务人员如何做好月末结账",
                "一文看懂研发费用加计扣除", "小规模纳税人增值税优惠政策汇总")));
        tapRow(list, "财务人员如何做好月末结账");
        Bundle data = next(a, YueduDetailActivity.class).getBundleExtra("data");
        assertEquals(403, data.getInt("id_yuedu"));
        assertEquals(1, data.getInt("status_yuedu"));
        assertEquals(ApiUrls.HOST + "h5/article/403.html", data.getString("url_yuedu"));
    }

    /** article-detail: the page loads and counts a read; the menu favourites and unfavourites; a share ends at the share service. */
    @Test
    public void articleDetailFavouritesAndShares() throws Exception {
        loginAs("13911000202");
        // Reads the server's click counter before opening, so the check below is relative: opening
        // the page adds exactly one.
        int clicks = TeacherApi.clicksOf(server, 401);
        YueduDetailActivity a = open(YueduDetailActivity.class, article(401, 0));
        assertEquals(ApiUrls.HOST + "h5/article/401.html", shadowOf((WebView) a.findViewById(R.id.webview_yuedu_detail_acti)).getLastLoadedUrl());
        waitUntil(() -> TeacherApi.clicksOf(server, 401) == clicks + 1);

        View favourite = menuItem(a, R.id.shoucang_pop_yuedu_detail);
        favourite.performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The menu item shows the favourite state by its selected flag.
        assertTrue(favourite.isSelected());
        // A fresh list loads from the server, so status 1 on this row shows the favourite was
        // stored there.
        YueDuListActivity list = open(YueDuListActivity.class, null);
        tapRow(list.findViewById(R.id.swipe_target), "小规模纳税人增值税优惠政策汇总");
        assertEquals(1, next(list, YueduDetailActivity.class).getBundleExtra("data").getInt("status_yuedu"));
        // A new popup's favourite item now toggles the favourite off.
        menuItem(a, R.id.shoucang_pop_yuedu_detail).performClick();
        waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        menuItem(a, R.id.share_pop_yuedu_detail).performClick();
        // Picks position 1 in the share dialog's list; the test waits for the failure toast naming
        // that choice.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
        waitUntil(() -> "微信朋友圈分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Favourite checks: logged out → the login screen; expired token → the login dialog. */
    @Test
    public void favouriteNeedsALoginAndAValidToken() throws Exception {
        // No one is logged in yet, so favouriting starts LoginActivity instead of calling the
        // server.
        YueduDetailActivity a = open(YueduDetailActivity.class, article(402, 0));
        menuItem(a, R.id.shoucang_pop_yuedu_detail).performClick();
        next(a, LoginActivity.class);

        loginAs("13911000203");
        // Overwrites the stored token after login; the favourite call is then refused, LoginDialog
        // shows and the item stays unselected.
        prefs().saveData("token", "expired");
        YueduDetailActivity b = open(YueduDetailActivity.class, article(402, 0));
        View favourite = menuItem(b, R.id.shoucang_pop_yuedu_detail);
        favourite.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(!favourite.isSelected());
    }

    /** notice-list: the home tab's 公告 "更多"; newest first with date and time; a row opens the notice with its title, time and content. */
    @Test
    public void noticeListOpensANotice() throws Exception {
        GongGaoListActivity a = fromMain(R.id.tv_home_main, R.id.tv_more_gg_frag_home, GongGaoListActivity.class);
        ListView list = a.findViewById(R.id.swipe_target);
        // The notice list holds two notices.
        waitUntil(() -> list.getChildCount() == 2);
        // The first row's texts in order: title, summary, date and time in the list's own formats.
        assertEquals(Arrays.asList("汇算清缴直播课开放报名", "免费直播，名额有限。", "2024年07月10日", "09:00分"), texts(list.getChildAt(0)));
        assertEquals("暑期会员卡限时八折", texts(list.getChildAt(1)).get(0));
        tapRow(list, "暑期会员卡限时八折");
        Bundle data = next(a, GongaoDetailActivity.class).getBundleExtra("data");
        // A row passes the notice id under "gg".
        assertEquals(501, data.getInt("gg"));

        GongaoDetailActivity detail = open(GongaoDetailActivity.class, data);
        waitUntil(() -> texts(root(detail)).contains("暑期会员卡限时八折"));
        assertTrue(texts(root(detail)).contains("2024-07-01 09:00"));
        // The content goes in as HTML data with a base URL rather than as a page URL, so the
        // shadow's last loadDataWithBaseURL call is compared.
        assertEquals("<p>即日起至8月31日，年卡限时八折。</p>",
                shadowOf((WebView) detail.findViewById(R.id.webview_gonggao)).getLastLoadDataWithBaseURL().data);
    }

    /** Notice checks: a notice that is gone shows the notice text. */
    @Test
    public void missingNoticeShowsItsText() throws Exception {
        // Id 599 has no notice on the stub server, so the screen shows its empty text instead of
        // content.
        GongaoDetailActivity detail = open(GongaoDetailActivity.class, bundle("gg", 599));
        TextView empty = detail.findViewById(R.id.tv_wuggdetail_acti);
        waitUntil(() -> "亲，当前公告出问题或被删除了哦，请查看其它公告".equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
