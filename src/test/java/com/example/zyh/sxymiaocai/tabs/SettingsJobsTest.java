/*
 * Robolectric tests for the settings screen, the about and feedback pages, and the app update
 * path. The installed version name is lowered so that the main screen's version check finds the
 * server's newer 1.0 and shows an UpdateDialog. The dialog saves update flags in preferences and
 * asks for VersionUpdateService to be started. The tests run that service by hand from the queued
 * intent, then check the downloaded file, the install intent and the flags it resets. Every
 * service run here is collected and destroyed after each test.
 */
package com.example.zyh.sxymiaocai.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.activity.AboutActivity;
import com.example.zyh.sxymiaocai.ui.activity.AdviceFankuiActivity;
import com.example.zyh.sxymiaocai.ui.activity.ShezhiActivity;
import com.example.zyh.sxymiaocai.ui.dialog.UpdateDialog;
import com.example.zyh.sxymiaocai.ui.service.VersionUpdateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, the about and feedback pages, and the update: the prompt of the main screen's version check and the
 * download of the new version.
 */
public class SettingsJobsTest extends TabsTestBase {
    /**
     * Holds each service built by runService, so stopServices can destroy it after the test even
     * if the test fails.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    private ShezhiActivity settings() {
        return open(ShezhiActivity.class, new Intent(app(), ShezhiActivity.class));
    }

    /** The installed app is older than the version the server offers (1.0). */
    private static void installVersion(String version) {
        // Edits the shadow package manager's package info, which is the version name the app reads
        // about itself.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = version;
    }

    /**
     * Returns the first UpdateDialog among all dialogs shown so far, or null if there is none.
     * ShadowDialog.reset empties this list.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    /** Runs the service the way the system would for the given start intent. */
    private VersionUpdateService runService(Intent intent) {
        // Robolectric queues started services without running them. This helper builds the service
        // from the queued intent and calls onCreate, then onStartCommand with flags 0 and start id
        // 1. It returns the service instance.
        ServiceController<VersionUpdateService> service = Robolectric.buildService(VersionUpdateService.class, intent);
        services.add(service);
        return service.create().startCommand(0, 1).get();
    }

    @Test
    public void settingsSaveSwitchesClearCacheAndLogOut() throws Exception {
        loginAs("13970000201");
        // The token is read before logging out, because logging out clears the stored user. It is
        // then used below to ask the server directly.
        String token = prefs().getData("token");
        ShezhiActivity page = settings();
        assertEquals("V1.0", text(page, R.id.version));
        ((Switch) page.findViewById(R.id.switch_wifikan_shezhi_acti)).setChecked(true);
        assertEquals("yes", prefs().getData("dakaikan"));
        tap(page, R.id.fl_clear_cache_shezhi);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        tap(page, R.id.tv_about_shezhi_acti);
        assertEquals(AboutActivity.class.getName(), classOf(nextStarted()));
        tap(page, R.id.version_update);
        assertEquals("当前版本已经是最新的哦！", ShadowToast.getTextOfLatestToast());

        tap(page, R.id.tv_tuichu_shezhi_acti);
        // Confirms on the logout dialog. Afterwards the stored uid must be empty and the settings
        // screen must finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_logout_dialog).performClick();
        assertEquals("", prefs().getData("uid"));
        assertTrue(page.isFinishing());
        // Sends a user-info request with the old token, outside the app, and retries until the
        // server rejects it. This shows that the logout also ended the session on the server.
        Request userInfo = new Request.Builder().url(ApiUrls.USER_INFO_URL).header("miao-token", token)
                .post(new FormBody.Builder().build()).build();
        waitUntil(() -> new OkHttpClient().newCall(userInfo).execute().body().string().contains("token无效或已过期"));
    }

    @Test
    public void aboutShowsTheServersTextByParagraph() throws Exception {
        AboutActivity page = open(AboutActivity.class, new Intent(app(), AboutActivity.class));
        assertEquals("V1.0", text(page, R.id.tv_banbenhao_about_acti));
        // Each paragraph of the server's text is expected to start with eight spaces and end with
        // a line break.
        waitUntil(() -> text(page, R.id.tv_content_about_acti)
                .equals("        本应用提供财税课程点播、直播与专家咨询。\r\n        客服电话：400-000-0000\r\n"));
    }

    @Test
    public void feedbackNeedsADescriptionAndIsSent() throws Exception {
        loginAs("13970000202");
        AdviceFankuiActivity page = open(AdviceFankuiActivity.class, new Intent(app(), AdviceFankuiActivity.class));
        // An empty description is refused before anything is sent.
        tap(page, R.id.bt_commit_advice_acti);
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        EditText content = (EditText) page.findViewById(R.id.edt_advice_content_acti);
        // 250 characters are set but only 200 are kept, so the field caps its input at 200.
        content.setText(new String(new char[250]).replace('\0', '课'));
        assertEquals(200, content.length());
        content.setText("希望增加更多税务课程");
        ((EditText) page.findViewById(R.id.edt_name_fankui)).setText("张三");
        ((EditText) page.findViewById(R.id.edt_phone_fankui)).setText("13970000202");
        tap(page, R.id.bt_commit_advice_acti);
        waitUntil(page::isFinishing);
        assertEquals("感谢留言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionIsPromptedOnceAndMarked() throws Exception {
        installVersion("0.9");
        startMain();
        // The version check runs in the background after the main screen starts, so the test waits
        // for the dialog to appear.
        waitUntil(() -> updateDialog() != null);
        UpdateDialog dialog = updateDialog();
        assertEquals("V1.0", text(dialog.findViewById(R.id.rl_version).getRootView(), R.id.version));
        assertEquals("优化课程播放体验\r\n修复已知问题", ((TextView) dialog.findViewById(R.id.notice_text)).getText());
        assertEquals("true", prefs().getData("isNewVersion"));
        String apk = server.host() + "files/app/sxy-1.0.apk";
        assertEquals(apk, prefs().getData("updateUrl"));
        // Choosing to update starts the download service with the address from the dialog, and
        // turns further prompts off.
        dialog.findViewById(R.id.tv_go_gengxin_dialog).performClick();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(apk, service.getBundleExtra("data").getString("versionUrl"));
        assertEquals("false", prefs().getData("isNotifyUpdate"));

        // Clearing the shown dialogs lets the null check below see only what the second main
        // screen shows. Because prompts are off, it must show no dialog, while the settings dot
        // stays visible.
        ShadowDialog.reset();
        startMain();
        assertEquals(View.VISIBLE, settings().findViewById(R.id.setting_redpoint).getVisibility());
        assertNull(updateDialog());
    }

    @Test
    public void settingsDownloadTheNewVersionAndOpenItsInstall() throws Exception {
        installVersion("0.9");
        startMain();
        waitUntil(() -> updateDialog() != null);
        ShezhiActivity page = settings();
        tap(page, R.id.version_update);
        // The update tap only queues the service; running it here starts the download.
        VersionUpdateService service = runService(shadowOf(app()).getNextStartedService());
        // This tap must come while the download is still marked as running, which brings the
        // "already downloading" notice.
        tap(page, R.id.version_update);
        assertEquals("您已经在下载最新版本，请不要重复操作！", ShadowToast.getTextOfLatestToast());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is expected to be 256 × 1024 = 262144 bytes.
        assertEquals(256 * 1024, new File(SXYApplication.appDir, "SXY.apk").length());
        assertFalse(VersionUpdateService.isDownloading);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailedDownloadIsToldAndPromptedAgain() throws Exception {
        Intent start = new Intent(app(), VersionUpdateService.class);
        start.putExtra("data", new android.os.Bundle());
        // Port 1 on the local host is used as an address whose connection fails.
        start.getBundleExtra("data").putString("versionUrl", "http://127.0.0.1:1/sxy.apk");
        runService(start);
        waitUntil(() -> "新版本下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, prompts are turned back on, so the next check offers the update
        // again.
        assertEquals("true", prefs().getData("isNotifyUpdate"));
        assertFalse(VersionUpdateService.isDownloading);
    }
}
