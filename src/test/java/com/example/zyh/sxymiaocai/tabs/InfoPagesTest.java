/*
 * Robolectric tests for the information screens, each opened either straight from an intent or by
 * tapping through from the main screen. A test checks the screen's title and the address its
 * WebView last loaded, which is always built from the base class's test server host. It then feeds
 * links directly to that WebView's client to see where each link goes. Screens reached by a tap go
 * through openNext, so the asserted intent is the same one that builds the next screen. Every
 * screen is opened through the base class, which closes it after the test.
 */
package com.example.zyh.sxymiaocai.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.AppliacationConsultantActivity;
import com.example.zyh.sxymiaocai.ui.activity.ArgeementActivity;
import com.example.zyh.sxymiaocai.ui.activity.CooperationActivity;
import com.example.zyh.sxymiaocai.ui.activity.DebugActivity;
import com.example.zyh.sxymiaocai.ui.activity.FinanceGrowthActivity;
import com.example.zyh.sxymiaocai.ui.activity.FirmActivity;
import com.example.zyh.sxymiaocai.ui.activity.HuodongActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.SharedSpaceActivity;
import com.example.zyh.sxymiaocai.ui.activity.TestSettingAcitvity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The info pages: the shared space and the pages it leads to, the agreement, the consultant app, the activity
 * page, and the debug and test settings screens.
 */
public class InfoPagesTest extends TabsTestBase {

    /**
     * Reads the address the shadowed WebView was last asked to load. Pages that swap content in
     * place are checked by calling this again after a tap.
     */
    private static String loaded(Activity page, int webViewId) {
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Waits for the next start request, checks that it targets the expected class, and then builds
     * that screen from the very same intent. This way the extras the app put on it reach the
     * screen, and the screen joins the base class's list of screens closed after each test.
     */
    private <T extends Activity> T openNext(Class<T> type) throws Exception {
        Intent next = nextStarted();
        assertEquals(type.getName(), classOf(next));
        return open(type, next);
    }

    /** A link to this server stays in the page's WebView; an outside one goes to the browser, away from its bridge. */
    private void outsideLinksOpenInTheBrowser(Activity page, int webViewId) {
        WebView web = (WebView) page.findViewById(webViewId);
        // A link on the test server must load in the same WebView, so it becomes the last loaded
        // address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.host() + "h5/xieyi.html");
        assertEquals(server.host() + "h5/xieyi.html", shadowOf(web).getLastLoadedUrl());
        // The order matters: the outside link is fed second, so the next assert proves it did not
        // replace the address loaded just before.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
        assertEquals(server.host() + "h5/xieyi.html", shadowOf(web).getLastLoadedUrl());
        // Reading the next started activity also takes it off the queue, so the browser intent
        // must be the first one waiting here.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
    }

    @Test
    public void sharedSpaceShowsItsPageAndLeadsToItsThreePages() throws Exception {
        View root = startMain().get().getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("王明远"));
        // The main screen may have queued start requests of its own while it loaded. Clearing them
        // makes openNext see only the start caused by tapping the grid's third item, at position
        // 2.
        shadowOf(app()).clearNextStartedActivities();
        ((GridView) MainActivity.currentFragment.getView().findViewById(R.id.gv_home_sel)).performItemClick(null, 2, 0);
        SharedSpaceActivity space = openNext(SharedSpaceActivity.class);
        assertEquals("共享空间", text(space, R.id.tv_name_title_layout));
        String page = server.host() + "h5/gongxiang.html";
        assertEquals(page, loaded(space, R.id.wv_shared_space));

        // a QQ link without QQ installed: a notice, and the page again
        WebView web = (WebView) space.findViewById(R.id.wv_shared_space);
        // A QQ chat link. No app for that scheme is installed under Robolectric, so the page shows
        // a notice and reloads its own page instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?sigt=abc");
        assertEquals("您还没有安装QQ，请先安装QQ客户端后再咨询", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Runs after the QQ case, so the helper's first link is checked against a WebView that has
        // just reloaded its own page.
        outsideLinksOpenInTheBrowser(space, R.id.wv_shared_space);

        tap(space, R.id.share_space);
        FinanceGrowthActivity growth = openNext(FinanceGrowthActivity.class);
        assertEquals(server.host() + "h5/caiwu1.html", loaded(growth, R.id.wv_finance));
        // This tap opens no new screen; it reloads the same WebView with the second finance page.
        tap(growth, R.id.financial_manager);
        assertEquals(server.host() + "h5/caiwu2.html", loaded(growth, R.id.wv_finance));
        outsideLinksOpenInTheBrowser(growth, R.id.wv_finance);
        // The shared space screen is never paused by the test, so its buttons still work while the
        // finance screen is also open.
        tap(space, R.id.firm);
        FirmActivity firm = openNext(FirmActivity.class);
        assertEquals(server.host() + "h5/android_texunying", loaded(firm, R.id.wv_firm));
        outsideLinksOpenInTheBrowser(firm, R.id.wv_firm);
        tap(space, R.id.cooperation);
        CooperationActivity cooperation = openNext(CooperationActivity.class);
        assertEquals("合作商招募", text(cooperation, R.id.tv_name_title_layout));
        assertEquals(server.host() + "h5/android_hezuos", loaded(cooperation, R.id.wv_cooperation));
        outsideLinksOpenInTheBrowser(cooperation, R.id.wv_cooperation);
    }

    @Test
    public void agreementShowsItsPageOrTheErrorNotice() {
        ArgeementActivity page = open(ArgeementActivity.class, new Intent(app(), ArgeementActivity.class));
        assertEquals("用户服务协议", text(page, R.id.tv_name_title_layout));
        WebView web = (WebView) page.findViewById(R.id.webview_argeement);
        assertEquals(server.host() + "h5/xieyi.html", shadowOf(web).getLastLoadedUrl());
        // Reports a load failure for the current address, with error code -2 (the WebViewClient
        // host-lookup error). The page must hide the WebView and show its error text instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_wuggdetail_acti).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void consultantAppIsDownloadedAndInstalledOnceAllowed() throws Exception {
        AppliacationConsultantActivity page = open(AppliacationConsultantActivity.class,
                new Intent(app(), AppliacationConsultantActivity.class));
        assertEquals("下载服务端", text(page, R.id.download_app));
        // The second tap must be refused with a "downloading" notice, which shows that the first
        // tap started a download still in progress.
        tap(page, R.id.download_app);
        tap(page, R.id.download_app);
        assertEquals("服务端app正在下载", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "服务端下载成功!".equals(ShadowToast.getTextOfLatestToast()));

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启未知来源权限", shadowOf(ask).getTitle());
        // Accepting the unknown-sources prompt must lead to a settings screen started for a
        // result, which may happen after a delay, hence the wait.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The install permission is granted before the settings result is delivered, because the
        // install intent is expected only once installs are allowed. The grant is undone in
        // finally whether or not the asserts pass.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        try {
            shadowOf(page).receiveResult(settings, Activity.RESULT_OK, null);
            Intent install = nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent's file is expected to end in SERVER.apk, which matches the file
            // this screen downloaded.
            assertTrue(install.getData().getPath().endsWith("SERVER.apk"));
        } finally {
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        }
    }

    @Test
    public void activityPageLoadsItsAddressWithTheActivityId() {
        Bundle data = new Bundle();
        // The screen reads its address and id from a bundle stored under "data". With id 7, the
        // loaded address gains "?activityId=7".
        data.putString("url_huodong", server.host() + "h5/huodong.html");
        data.putInt("id_huodong", 7);
        HuodongActivity page = open(HuodongActivity.class, new Intent(app(), HuodongActivity.class).putExtra("data", data));
        assertEquals("活动详情", text(page, R.id.tv_name_title_layout));
        assertEquals(server.host() + "h5/huodong.html?activityId=7", loaded(page, R.id.webview_huodong));
    }

    @Test
    public void testSettingsSaveTheLocationInterval() {
        TestSettingAcitvity page = open(TestSettingAcitvity.class, new Intent(app(), TestSettingAcitvity.class));
        ((EditText) page.findViewById(R.id.edt_location_time)).setText(" 30 ");
        // The field holds " 30 " with spaces, and the saved preference must be "30", so the input
        // is trimmed before it is stored.
        tap(page, R.id.confirm);
        assertEquals("30", prefs().getData("location_interval_time"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugScreenOnlyGoesBack() {
        DebugActivity page = open(DebugActivity.class, new Intent(app(), DebugActivity.class));
        assertEquals("修改测试地址", text(page, R.id.tv_name_title_layout));
        // Submit must leave the screen open; only the back icon finishes it.
        tap(page, R.id.submit);
        assertTrue(!page.isFinishing());
        tap(page, R.id.imgv_back_title_layout);
        assertTrue(page.isFinishing());
    }
}
