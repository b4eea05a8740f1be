/*
 * Runs each account task to its successful end through the real screens: login by SMS and by
 * password, third-party sign-in, registration, binding a phone to a sign-in openId, email and
 * phone binding, password recovery and reset, renaming, avatar upload, and the login prompts of an
 * expired session and of TeHuiCourseActivity. Success is judged on three sides: the saved
 * preferences, the server's user record, and which activity a screen starts or whether it
 * finishes. Robolectric only records started activities, so each following screen is built from
 * the recorded intent, through the base class's next helper or login(intent). Asynchronous replies
 * are awaited with waitUntil on a visible result.
 */
package com.example.zyh.sxymiaocai.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.BaseXinxiActivity;
import com.example.zyh.sxymiaocai.ui.activity.BindPhoneActivity;
import com.example.zyh.sxymiaocai.ui.activity.EmailBangdingActivity;
import com.example.zyh.sxymiaocai.ui.activity.GetPwdActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewBaseXinxiActivity;
import com.example.zyh.sxymiaocai.ui.activity.PhoneBangdingActivity;
import com.example.zyh.sxymiaocai.ui.activity.RegisterActivity;
import com.example.zyh.sxymiaocai.ui.activity.SecureActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeHuiCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.YZCodeActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs as a user runs them, through the real screens against the stand-in server. */
public class AccountJobsTest extends AccountTestBase {

    /**
     * Builds a login screen that opens on its SMS tab.
     */
    private static LoginActivity login(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Switches to the account tab and waits for its name field to exist before the caller types
     * into it.
     */
    private static LoginActivity accountTab(Intent intent) throws Exception {
        LoginActivity a = login(intent);
        tap(a, R.id.tv_zhanghao_login_acti);
        waitUntil(() -> a.findViewById(R.id.edt_loginname_zh_frag) != null);
        return a;
    }

    /** The SMS tab of a login screen: phone, get code, code, 登录. */
    private static void smsLogin(LoginActivity a, String phone) throws Exception {
        type(a, R.id.edt_sjh_dt_frag, phone);
        type(a, R.id.edt_yzm_dt_frag, sendCode(a.findViewById(R.id.huoqu_yzm_dt_frag), phone));
        tap(a, R.id.tv_login_dt_frag);
        // A non-empty uid in the preferences is the sign that the session was saved.
        waitUntil(() -> !"".equals(prefs().getData("uid")));
    }

    @Test
    public void loginShellHandsAccountTabToRegisterAndBackCloses() throws Exception {
        // With isNormal set, the back view closes the screen and stores showmy as "false" instead
        // of starting another screen.
        LoginActivity a = accountTab(new Intent().putExtra("isNormal", true));
        type(a, R.id.edt_loginname_zh_frag, "13980000001");
        type(a, R.id.edt_loginpwd_zh_frag, "secret1");
        // The register link on the account tab hands over both the typed name and the typed
        // password.
        tap(a, R.id.tv_goreg);
        RegisterActivity reg = next(a, RegisterActivity.class);
        assertEquals("13980000001", text(reg, R.id.edt_sjh_reg_acti));
        assertEquals("secret1", text(reg, R.id.edt_pwd_reg_acti));

        tap(a, R.id.imgv_back_title_layout);
        assertEquals("false", prefs().getData("showmy"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wechatLoginRunsUpToTheUmengStandIn() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes the screen treat the sign-in app as
        // installed, unlike the not-installed case in AccountChecksTest.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        LoginActivity a = login(new Intent());
        tap(a, R.id.img_wechat_log);
        // Idling the main looper runs the callbacks the sign-in attempt posted before the
        // assertions look at their effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the sign-in service is not there: its listener gets onError, which the screen leaves silent
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void smsLoginSavesSessionOpensHomeAndClosesLogin() throws Exception {
        String phone = "13980000002";
        LoginActivity a = login(new Intent());
        type(a, R.id.edt_sjh_dt_frag, phone);
        String code = sendCode(a.findViewById(R.id.huoqu_yzm_dt_frag), phone);
        // After a code is sent, the get-code view shows a countdown label ending in "s后重新获取".
        assertTrue(text(a, R.id.huoqu_yzm_dt_frag).endsWith("s后重新获取"));
        type(a, R.id.edt_yzm_dt_frag, code);
        tap(a, R.id.tv_login_dt_frag);

        // The test waits for shareCode rather than uid, treating it as the last value of the
        // session to be saved.
        waitUntil(() -> !"".equals(prefs().getData("shareCode")));
        assertEquals(String.valueOf(server.userIdOf(phone)), prefs().getData("uid"));
        assertEquals(phone, prefs().getData("phone"));
        // A new SMS account gets its phone number as its name, and vip is stored as "1".
        assertEquals(phone, prefs().getData("name"));
        assertEquals("1", prefs().getData("vip"));
        assertEquals(phone, serverUser().getString("mobile"));
        next(a, MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginReturnsToTheCallingScreen() throws Exception {
        registerAs("13980000003", "secret1");
        prefs().clearData();
        // isNormal makes a successful login finish this screen instead of opening the home screen.
        LoginActivity a = accountTab(new Intent().putExtra("isNormal", true));
        type(a, R.id.edt_loginname_zh_frag, "13980000003");
        type(a, R.id.edt_loginpwd_zh_frag, "secret1");
        tap(a, R.id.tv_login_zh_frag);

        waitUntil(a::isFinishing);
        assertEquals("13980000003", prefs().getData("phone"));
        assertEquals("13980000003", serverUser().getString("mobile"));
        // the login reply carries the password (encrypted with the app's fixed key); it is not kept
        assertEquals("", prefs().getData("password"));
    }

    @Test
    public void registerCreatesTheAccountAndClosesLogin() throws Exception {
        String phone = "13980000004";
        LoginActivity a = login(new Intent());
        type(a, R.id.edt_sjh_dt_frag, phone);
        // The number typed on the SMS tab is carried into the register screen's phone field.
        tap(a, R.id.tv_goreg);
        RegisterActivity reg = next(a, RegisterActivity.class);
        assertEquals(phone, text(reg, R.id.edt_sjh_reg_acti));
        type(reg, R.id.edt_yzm_reg_acti, sendCode(reg.findViewById(R.id.huoqu_yzm_reg_acti), phone));
        type(reg, R.id.edt_pwd_reg_acti, "secret1");
        tap(reg, R.id.tv_reg_acti);

        waitUntil(() -> !"".equals(prefs().getData("uid")));
        assertEquals(String.valueOf(server.userIdOf(phone)), prefs().getData("uid"));
        assertTrue(passwordWorks(phone, "secret1"));
        next(reg, MainActivity.class);
        assertTrue(reg.isFinishing());
        // A successful registration opens the home screen and finishes both the register screen
        // and the login screen behind it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void codeLoginAfterWechatBindsThePhoneAndClosesBindScreen() throws Exception {
        String phone = "13980000005";
        Bundle data = new Bundle();
        data.putString("openId", "wx-union-8005");
        data.putString("nickname", "微信用户");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        type(bind, R.id.edt_input_phone, phone);
        tap(bind, R.id.tv_bindphone_acti);
        // The bind screen asks the server for a code itself, then hands the openId and the phone
        // on to the code screen in its data bundle.
        waitToast("验证码已发送，请注意查收");
        YZCodeActivity yz = next(bind, YZCodeActivity.class);
        assertEquals("wx-union-8005", yz.getIntent().getBundleExtra("data").getString("openId"));
        assertEquals(phone, yz.getIntent().getBundleExtra("data").getString("phone"));

        type(yz, R.id.edt_input_code, server.lastSmsCode(phone));
        tap(yz, R.id.tv_confirm_bind_acti);
        waitUntil(() -> !"".equals(prefs().getData("uid")));
        next(yz, MainActivity.class);
        // A successful code login finishes the bind screen as well as starting the home screen
        // from the code screen.
        assertTrue(bind.isFinishing());
        // the WeChat account now signs in straight away
        assertEquals(phone, post(ApiUrls.LOGIN_URL, null, "flag", "dt", "openId", "wx-union-8005")
                .getJSONObject("data").getString("mobile"));
    }

    /** Opens the SMS check dialog of the security screen from the given entry and passes it. */
    private static void passSmsCheck(SecureActivity s, int entry, String phone) throws Exception {
        tap(s, entry);
        Dialog d = ShadowDialog.getLatestDialog();
        String code = sendCode(d.findViewById(R.id.tv_huoqu_yzm_phone_dialog), phone);
        ((android.widget.EditText) d.findViewById(R.id.edt_yzm_phone_dialog)).setText(code);
        d.findViewById(R.id.tv_confirm_phone_dialog).performClick();
        // The dialog closing is the sign that the check passed; the caller then reads the started
        // screen from s.
        waitUntil(() -> !d.isShowing());
    }

    @Test
    public void accountSecurityShowsBindingsAndOpensPasswordReset() throws Exception {
        loginAs("13980000006");
        SecureActivity s = Robolectric.buildActivity(SecureActivity.class).setup().get();
        assertEquals("未绑定", text(s, R.id.tv_bangding_email_acti));
        // The security screen groups the number 3-4-4, while the check dialog below masks its
        // middle four digits.
        assertEquals("139-8000-0006", text(s, R.id.tv_phonenum_acti));
        tap(s, R.id.tv_phonenum_acti);
        assertEquals("使用手机号码139****0006验证",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bangding_phone)).getText().toString());
        // The dialog is dismissed so it is not mistaken for a later one by
        // ShadowDialog.getLatestDialog.
        ShadowDialog.getLatestDialog().dismiss();
        tap(s, R.id.tv_modify_password_acti);
        GetPwdActivity reset = next(s, GetPwdActivity.class);
        // Opened from the security screen, the password screen is titled "重置密码" (reset password).
        assertEquals("重置密码", text(reset, R.id.tv_name_title_layout));
    }

    @Test
    public void emailBindShowsOnTheSecurityScreenAndIsKept() throws Exception {
        loginAs("13980000007");
        SecureActivity s = Robolectric.buildActivity(SecureActivity.class).setup().get();
        passSmsCheck(s, R.id.tv_bangding_email_acti, "13980000007");
        EmailBangdingActivity e = next(s, EmailBangdingActivity.class);
        type(e, R.id.edt_email_address_acti, "u8007@mail.example");
        tap(e, R.id.bt_bangding_email_acti);

        waitUntil(e::isFinishing);
        // After the binding screen finishes, the address must appear on the security screen, in
        // the preferences and on the server.
        assertEquals("u8007@mail.example", text(s, R.id.tv_bangding_email_acti));
        assertEquals("u8007@mail.example", prefs().getData("email"));
        assertEquals("u8007@mail.example", serverUser().getString("email"));
    }

    @Test
    public void phoneBindMovesTheAccountAndAsksForLoginAgain() throws Exception {
        // loginAs returns the server's user id. After the move, the same id belongs to the new
        // number and the old number has no user.
        int id = loginAs("13980000008");
        SecureActivity s = Robolectric.buildActivity(SecureActivity.class).setup().get();
        passSmsCheck(s, R.id.tv_phonenum_acti, "13980000008");
        PhoneBangdingActivity p = next(s, PhoneBangdingActivity.class);
        type(p, R.id.edt_newphone_num_acti, "13980000018");
        tap(p, R.id.bt_bangding_newphone_acti);

        waitUntil(p::isFinishing);
        assertEquals("绑定成功，请用新手机号重新登录", ShadowToast.getTextOfLatestToast());
        // The session is cleared and the login screen is started so the user signs in again with
        // the new number.
        assertEquals("", prefs().getData("uid"));
        next(p, LoginActivity.class);
        assertEquals(id, server.userIdOf("13980000018"));
        assertEquals(-1, server.userIdOf("13980000008"));
    }

    @Test
    public void findPasswordFromTheLoginScreen() throws Exception {
        registerAs("13980000009", "secret1");
        prefs().clearData();
        LoginActivity a = accountTab(new Intent());
        type(a, R.id.edt_loginname_zh_frag, "13980000009");
        tap(a, R.id.tv_findpwd_zh_frag);
        GetPwdActivity g = next(a, GetPwdActivity.class);
        // Opened from the login screen, the password screen is titled "找回密码" (retrieve password)
        // and takes the typed name as its phone.
        assertEquals("找回密码", text(g, R.id.tv_name_title_layout));
        assertEquals("13980000009", text(g, R.id.edt_phone_getpwd_acti));
        type(g, R.id.edt_yzm_getpwd_acti, sendCode(g.findViewById(R.id.huoqu_yzm_getpwd_acti), "13980000009"));
        type(g, R.id.edt_newpwd_getpwd_acti, "newpass9");
        type(g, R.id.edt_confirm_newpwd_getpwd_acti, "newpass9");
        tap(g, R.id.tv_confirm_getpwd_acti);

        waitUntil(g::isFinishing);
        assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordWorks("13980000009", "newpass9"));
        // Both directions are checked: the new password works and the old one no longer does.
        assertFalse(passwordWorks("13980000009", "secret1"));
    }

    @Test
    public void resetPasswordFromTheSecurityScreen() throws Exception {
        registerAs("13980000010", "secret1");
        GetPwdActivity g = Robolectric.buildActivity(GetPwdActivity.class).setup().get();
        // registerAs keeps the session, so the reset screen shows the account's number masked as
        // 139****0010.
        assertEquals("139****0010", text(g, R.id.tv_phone_getpwd_acti));
        type(g, R.id.edt_yzm_getpwd_acti, sendCode(g.findViewById(R.id.huoqu_yzm_getpwd_acti), "13980000010"));
        type(g, R.id.edt_oldpwd, "secret1");
        type(g, R.id.edt_newpwd_getpwd_acti, "newpass10");
        tap(g, R.id.tv_confirm_getpwd_acti);

        waitUntil(g::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordWorks("13980000010", "newpass10"));
    }

    /** Types a name into the rename dialog the name view opens, and confirms it. */
    private static Dialog rename(Activity a, String name) {
        // The dialog is returned so callers can wait for it to close or tell it apart from a later
        // dialog.
        tap(a, R.id.tv_name_xinxi_acti);
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.edt_name_dialog_xinxi)).setText(name);
        d.findViewById(R.id.tv_confirm_modifyname_dialog).performClick();
        return d;
    }

    @Test
    public void nicknameChangeShowsAndIsKept() throws Exception {
        loginAs("13980000011");
        NewBaseXinxiActivity x = Robolectric.buildActivity(NewBaseXinxiActivity.class).setup().get();
        assertEquals("13980000011", text(x, R.id.tv_name_xinxi_acti));
        Dialog d = rename(x, "小财神");
        waitUntil(() -> !d.isShowing());
        assertEquals("小财神", text(x, R.id.tv_name_xinxi_acti));
        // The new name must reach the screen, the preferences and the server's nickname field.
        assertEquals("小财神", prefs().getData("name"));
        assertEquals("小财神", serverUser().getString("nickname"));
    }

    /**
     * Writes a blank 40×40 PNG, creating missing parent directories, so a real image file exists
     * wherever the screen will read one.
     */
    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        loginAs("13980000012");
        // Storage permission is granted up front so the gallery choice goes straight to the pick
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewBaseXinxiActivity x = Robolectric.buildActivity(NewBaseXinxiActivity.class).setup().get();
        tap(x, R.id.imgv_head_xinxi_acti);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_xuan_xiangce_pop).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(x).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = png(new File(x.getCacheDir(), "picked.png"));
        // The pick request is answered with a file URI of the image written into the cache
        // directory.
        shadowOf(x).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(x).getNextStartedActivityForResult();
        // The crop request names its output URI. The test writes an image at that path before
        // answering, as a cropping screen would.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(out.getPath()));
        shadowOf(x).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        waitUntil(() -> prefs().getData("img").contains("upload/avatar/"));
        // The saved image URL must be IMAGE_BASE_URL followed by the avatar path the server stored
        // under userExpand.
        assertEquals(ApiUrls.IMAGE_BASE_URL + serverUser().getJSONObject("userExpand").getString("avatar"),
                prefs().getData("img"));
    }

    @Test
    public void olderProfileScreenRenamesAndUploadsACameraAvatar() throws Exception {
        loginAs("13980000013");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions and the camera feature are set so the camera choice goes straight to
        // its capture intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        BaseXinxiActivity x = Robolectric.buildActivity(BaseXinxiActivity.class).setup().get();
        Dialog d = rename(x, "老会计");
        waitUntil(() -> !d.isShowing());
        assertEquals("老会计", serverUser().getString("nickname"));

        tap(x, R.id.imgv_head_xinxi_acti);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pai_xiangji_pop).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(x).getNextStartedActivityForResult();
        png(new File(((Uri) capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        // The capture intent named its output file in EXTRA_OUTPUT. A PNG is written there and the
        // result carries no data.
        shadowOf(x).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(x).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // This older screen uses the system crop action, and the result returns the cropped image
        // as a bitmap in the data extra.
        shadowOf(x).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        waitUntil(() -> prefs().getData("img").contains("upload/avatar/"));
        assertEquals(ApiUrls.IMAGE_BASE_URL + serverUser().getJSONObject("userExpand").getString("avatar"),
                prefs().getData("img"));
    }

    @Test
    public void expiredSessionAsksForLoginAndLoginReturns() throws Exception {
        loginAs("13980000014");
        // Logging out on the server invalidates the token while the preferences still hold it, so
        // the next call from a screen gets an expired-session reply.
        post(ApiUrls.LOGOUT, prefs().getData("token"), "userid", prefs().getData("uid"));
        NewBaseXinxiActivity x = Robolectric.buildActivity(NewBaseXinxiActivity.class).setup().get();
        Dialog rename = rename(x, "过期");
        // The expired reply opens a new dialog with a go-login button, which is told apart from
        // the rename dialog by identity; the saved uid is cleared at that point.
        waitUntil(() -> ShadowDialog.getLatestDialog() != rename);
        assertEquals("", prefs().getData("uid"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_log_dialog).performClick();
        Intent toLogin = shadowOf(x).getNextStartedActivity();
        // The go-login intent carries fromDialog, and a successful login then finishes the login
        // screen.
        assertTrue(toLogin.getBooleanExtra("fromDialog", false));

        LoginActivity a = login(toLogin);
        smsLogin(a, "13980000014");
        assertTrue(a.isFinishing());
        assertEquals(String.valueOf(server.userIdOf("13980000014")), prefs().getData("uid"));
    }

    @Test
    public void tehuiPreviewLoginMarksTheTehuiPage() throws Exception {
        TeHuiCourseActivity t = Robolectric.buildActivity(TeHuiCourseActivity.class).setup().get();
        SeekBar bar = t.findViewById(R.id.seekBar_tehui_acti);
        // The bar is set to its maximum and the stop-tracking callback is fired by hand, which
        // opens the dialog with the login button.
        bar.setMax(100000);
        bar.setProgress(100000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_tehui_dialog).performClick();
        Intent toLogin = shadowOf(t).getNextStartedActivity();
        // The login intent carries isTehui; after login the preference login_success_tehui must be
        // "yes".
        assertTrue(toLogin.getBooleanExtra("isTehui", false));

        LoginActivity a = login(toLogin);
        smsLogin(a, "13980000015");
        assertEquals("yes", prefs().getData("login_success_tehui"));
        assertTrue(a.isFinishing());
    }
}
