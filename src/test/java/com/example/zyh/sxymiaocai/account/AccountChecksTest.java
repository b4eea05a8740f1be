/*
 * Exercises the rejection paths of the account screens: both login tabs, registration, binding a
 * phone to a sign-in openId, the code screen, the security dialog, email and phone binding,
 * password recovery and reset, and renaming. Each test first prepares accounts or a session
 * through base-class helpers that call the shared server object. It then types bad input into the
 * real views. Finally it asserts the toast, that the submit view stays disabled, or that neither
 * the saved preferences nor the server's records changed. A wrong code is always whichever of
 * "000000" and "111111" differs from the server's last sent code, so it can never match by chance.
 */
package com.example.zyh.sxymiaocai.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.BindPhoneActivity;
import com.example.zyh.sxymiaocai.ui.activity.EmailBangdingActivity;
import com.example.zyh.sxymiaocai.ui.activity.GetPwdActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewBaseXinxiActivity;
import com.example.zyh.sxymiaocai.ui.activity.PhoneBangdingActivity;
import com.example.zyh.sxymiaocai.ui.activity.RegisterActivity;
import com.example.zyh.sxymiaocai.ui.activity.SecureActivity;
import com.example.zyh.sxymiaocai.ui.activity.YZCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The input checks and error paths of the account screens, per screen. */
public class AccountChecksTest extends AccountTestBase {

    /**
     * Builds a login screen from the given intent, which opens on the SMS tab. With accountTab
     * set, it taps the account tab and waits for that tab's name field to appear, because the
     * field cannot be assumed to exist at the moment of the tap.
     */
    private static LoginActivity login(Intent intent, boolean accountTab) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        if (accountTab) {
            tap(a, R.id.tv_zhanghao_login_acti);
            waitUntil(() -> a.findViewById(R.id.edt_loginname_zh_frag) != null);
        }
        return a;
    }

    /**
     * Depth-first search for the first TextView, subclasses included, whose whole text equals the
     * given text; it returns null if there is none. The loop condition repeats the instanceof
     * check, so a leaf view that does not match returns null without looping.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loginScreenWechatMissingAndBackFromDialog() throws Exception {
        // With fromDialog set, the back view must start MainActivity with the extra tuichu set to
        // "yes" rather than simply closing. No package for the sign-in app is installed here, so
        // the sign-in icon only shows the not-installed toast.
        LoginActivity a = login(new Intent().putExtra("fromDialog", true), false);
        tap(a, R.id.img_wechat_log);
        assertEquals("当前设备未安装微信!", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.imgv_back_title_layout);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("yes", home.getStringExtra("tuichu"));
    }

    @Test
    public void smsTabChecksPhoneAndCode() throws Exception {
        LoginActivity a = login(new Intent(), false);
        // "1398000" has seven digits, so the login view stays disabled even with a six-digit code
        // typed.
        type(a, R.id.edt_sjh_dt_frag, "1398000");
        type(a, R.id.edt_yzm_dt_frag, "123456");
        assertFalse(a.findViewById(R.id.tv_login_dt_frag).isEnabled());
        tap(a, R.id.huoqu_yzm_dt_frag);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(a, R.id.edt_sjh_dt_frag, "13980000101");
        // A valid 11-digit number now gets a real code sent, so the failure below comes from the
        // server's check and not from the screen's.
        sendCode(a.findViewById(R.id.huoqu_yzm_dt_frag), "13980000101");
        // Worked case: if the last code sent to 13980000101 is "000000", the test types "111111";
        // otherwise it types "000000".
        type(a, R.id.edt_yzm_dt_frag, "000000".equals(server.lastSmsCode("13980000101")) ? "111111" : "000000");
        tap(a, R.id.tv_login_dt_frag);
        waitToast("验证码错误或已过期");
        // After the error reply, the loading dialog must be closed and no uid may be saved; an
        // empty string means no session.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", prefs().getData("uid"));
    }

    @Test
    public void accountTabChecksPasswordAndOffersRegistration() throws Exception {
        // The account is created and its session then cleared, so the login below is a fresh
        // password login for an existing number.
        registerAs("13980000102", "secret1");
        prefs().clearData();
        LoginActivity a = login(new Intent(), true);
        type(a, R.id.edt_loginname_zh_frag, "13980000102");
        // A five-character password keeps login disabled, while the eight-character "wrongpwd"
        // typed next lets the tap reach the server.
        type(a, R.id.edt_loginpwd_zh_frag, "short");
        assertFalse(a.findViewById(R.id.tv_login_zh_frag).isEnabled());
        type(a, R.id.edt_loginpwd_zh_frag, "wrongpwd");
        tap(a, R.id.tv_login_zh_frag);
        waitToast("手机号或密码错误");
        type(a, R.id.edt_loginname_zh_frag, "13980000112");
        // Changing the login name must clear the password field.
        assertEquals("", text(a, R.id.edt_loginpwd_zh_frag));

        type(a, R.id.edt_loginpwd_zh_frag, "secret2");
        tap(a, R.id.tv_login_zh_frag);
        // 13980000112 has no account. The offer to register appears in a dialog only after the
        // server replies, so the test searches the latest dialog's views for the "去注册" button
        // until it exists.
        waitUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去注册") != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去注册").performClick();
        RegisterActivity reg = next(a, RegisterActivity.class);
        // The register screen must come prefilled with both the name and the password typed on the
        // login tab.
        assertEquals("13980000112", text(reg, R.id.edt_sjh_reg_acti));
        assertEquals("secret2", text(reg, R.id.edt_pwd_reg_acti));
    }

    @Test
    public void registerChecksAgreementPhoneAndServerRefusals() throws Exception {
        registerAs("13980000103", "secret1");
        prefs().clearData();
        Bundle data = new Bundle();
        // The number handed in through the data bundle is refused by the screen's phone check,
        // which gives the first toast below.
        data.putString("phone", "12345678901");
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("data", data))
                .setup().get();
        type(r, R.id.edt_yzm_reg_acti, "123456");
        type(r, R.id.edt_pwd_reg_acti, "secret1");
        // One tap on the agreement box disables the register view, and the second tap re-enables
        // it. This shows the box starts checked.
        tap(r, R.id.cb_isargee);
        assertFalse(r.findViewById(R.id.tv_reg_acti).isEnabled());
        tap(r, R.id.cb_isargee);
        tap(r, R.id.tv_reg_acti);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(r, R.id.edt_sjh_reg_acti, "13980000103");
        tap(r, R.id.tv_reg_acti);
        // An already registered number is refused by the server before any code is checked.
        waitToast("该手机号已注册，请直接登录");
        type(r, R.id.edt_sjh_reg_acti, "13980000113");
        tap(r, R.id.tv_reg_acti);
        waitToast("验证码错误或已过期");
        // No code was ever sent to 13980000113, so registration fails and the server holds no user
        // for it (-1).
        assertEquals(-1, server.userIdOf("13980000113"));
    }

    @Test
    public void bindPhoneChecksTheNumberWithTheServer() throws Exception {
        post(ApiUrls.SEND_CODE, null, "flag", "fs", "phone", "13980000104");
        // Logging in by code with openId "wx-other-104" ties 13980000104 to that openId before the
        // bind screen tries to tie it to "wx-union-104".
        post(ApiUrls.codeLogin, null, "flag", "dt", "phone", "13980000104", "openId", "wx-other-104",
                "randnum", server.lastSmsCode("13980000104"));
        Bundle data = new Bundle();
        data.putString("openId", "wx-union-104");
        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, new Intent().putExtra("data", data))
                .setup().get();
        // Ten digits keep the bind view disabled; the full eleven digits enable it.
        type(b, R.id.edt_input_phone, "1398000010");
        assertFalse(b.findViewById(R.id.tv_bindphone_acti).isEnabled());
        type(b, R.id.edt_input_phone, "13980000104");
        tap(b, R.id.tv_bindphone_acti);
        waitToast("该手机号已绑定其他微信");
        // When the server refuses the number, the screen must not move on to the code screen.
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void codeScreenShowsAWrongCodeAndClosesItsDialog() throws Exception {
        // A code is sent before the screen opens so the server has a last code for this number to
        // differ from.
        post(ApiUrls.SEND_CODE, null, "flag", "fs", "phone", "13980000105");
        Bundle data = new Bundle();
        data.putString("phone", "13980000105");
        data.putString("openId", "wx-union-105");
        YZCodeActivity y = Robolectric.buildActivity(YZCodeActivity.class, new Intent().putExtra("data", data))
                .setup().get();
        // Input of only spaces counts as empty and keeps the confirm view disabled.
        type(y, R.id.edt_input_code, "  ");
        assertFalse(y.findViewById(R.id.tv_confirm_bind_acti).isEnabled());
        type(y, R.id.edt_input_code, "000000".equals(server.lastSmsCode("13980000105")) ? "111111" : "000000");
        tap(y, R.id.tv_confirm_bind_acti);
        waitToast("验证码错误或已过期");
        // The screen's loading dialog closes on the error, and no account is created for the
        // number.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, server.userIdOf("13980000105"));
    }

    @Test
    public void securityDialogChecksTheCode() throws Exception {
        loginAs("13980000106");
        SecureActivity s = Robolectric.buildActivity(SecureActivity.class).setup().get();
        tap(s, R.id.tv_phonenum_acti);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_confirm_phone_dialog).performClick();
        // Confirming with no code toasts without calling the server.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        String code = sendCode(d.findViewById(R.id.tv_huoqu_yzm_phone_dialog), "13980000106");
        ((EditText) d.findViewById(R.id.edt_yzm_phone_dialog)).setText("000000".equals(code) ? "111111" : "000000");
        d.findViewById(R.id.tv_confirm_phone_dialog).performClick();
        waitToast("验证码错误或已过期");
        // Unlike the code screen's loading dialog, this input dialog stays open after a wrong
        // code, and no next screen is started.
        assertTrue(d.isShowing());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    /** Passes the SMS check of the security screen by the app's own calls, as its dialog does. */
    private static void smsChecked(String phone) throws Exception {
        // The check is sent with the token from the saved preferences, so a login must come first.
        // The code is read back from the server's last code for the phone.
        post(ApiUrls.SEND_SMS_CODE, null, "flag", "fs", "phone", phone);
        post(ApiUrls.CHECK_SMS_CODE, prefs().getData("token"), "phone", phone, "randnum", server.lastSmsCode(phone));
    }

    @Test
    public void emailBindChecksTheAddressAndSendsTheRetypedOne() throws Exception {
        loginAs("13980000107");
        smsChecked("13980000107");
        post(ApiUrls.BIND_EMAIL, prefs().getData("token"), "user_id", prefs().getData("uid"),
                "email", "taken@mail.example");
        loginAs("13980000117");
        smsChecked("13980000117");
        EmailBangdingActivity e = Robolectric.buildActivity(EmailBangdingActivity.class).setup().get();
        type(e, R.id.edt_email_address_acti, "not-an-email");
        tap(e, R.id.bt_bangding_email_acti);
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        type(e, R.id.edt_email_address_acti, "taken@mail.example");
        // The taken address is submitted with no assertion on its reply. The final assertion shows
        // that only the address typed after it is stored on the server.
        tap(e, R.id.bt_bangding_email_acti);
        type(e, R.id.edt_email_address_acti, "own117@mail.example");
        tap(e, R.id.bt_bangding_email_acti);
        waitUntil(e::isFinishing);
        assertEquals("own117@mail.example", serverUser().getString("email"));
    }

    @Test
    public void phoneBindChecksTheNewNumber() throws Exception {
        // Logging in as 13980000118 first creates that account; the second loginAs makes
        // 13980000108 the current session.
        loginAs("13980000118");
        loginAs("13980000108");
        smsChecked("13980000108");
        PhoneBangdingActivity p = Robolectric.buildActivity(PhoneBangdingActivity.class).setup().get();
        type(p, R.id.edt_newphone_num_acti, "1398000");
        tap(p, R.id.bt_bangding_newphone_acti);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(p, R.id.edt_newphone_num_acti, "13980000118");
        tap(p, R.id.bt_bangding_newphone_acti);
        waitToast("该手机号已被其他账号绑定");
        assertFalse(p.isFinishing());
        // The refused number leaves the screen open and the saved phone unchanged.
        assertEquals("13980000108", prefs().getData("phone"));
    }

    @Test
    public void findPasswordChecksTheNewPasswordAndCode() throws Exception {
        registerAs("13980000109", "secret1");
        prefs().clearData();
        Bundle data = new Bundle();
        // With from set to "ZhanghaologinFragment" the screen works in recovery mode, with a new
        // password and a confirmation field.
        data.putString("from", "ZhanghaologinFragment");
        data.putString("phone", "13980000109");
        GetPwdActivity g = Robolectric.buildActivity(GetPwdActivity.class, new Intent().putExtra("data", data))
                .setup().get();
        type(g, R.id.edt_yzm_getpwd_acti, "123456");
        // "abc" has three characters, under the six-character minimum.
        type(g, R.id.edt_newpwd_getpwd_acti, "abc");
        type(g, R.id.edt_confirm_newpwd_getpwd_acti, "abc");
        tap(g, R.id.tv_confirm_getpwd_acti);
        assertEquals("请输入大于或等于6位的密码", ShadowToast.getTextOfLatestToast());
        type(g, R.id.edt_newpwd_getpwd_acti, "newpass9");
        tap(g, R.id.tv_confirm_getpwd_acti);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(g, R.id.edt_confirm_newpwd_getpwd_acti, "newpass9");
        tap(g, R.id.tv_confirm_getpwd_acti);
        // The lengths and the two entries now match, so the check falls to the server, where the
        // code "123456" was never sent. The old password must still work afterwards.
        waitToast("验证码错误或已过期");
        assertFalse(g.isFinishing());
        assertTrue(passwordWorks("13980000109", "secret1"));
    }

    @Test
    public void resetPasswordChecksTheOldPassword() throws Exception {
        registerAs("13980000110", "secret1");
        // registerAs leaves its session in place, so the screen opened with no extras works in
        // reset mode, with a field for the old password.
        GetPwdActivity g = Robolectric.buildActivity(GetPwdActivity.class).setup().get();
        type(g, R.id.edt_yzm_getpwd_acti, sendCode(g.findViewById(R.id.huoqu_yzm_getpwd_acti), "13980000110"));
        type(g, R.id.edt_newpwd_getpwd_acti, "newpass10");
        type(g, R.id.edt_oldpwd, "abc");
        tap(g, R.id.tv_confirm_getpwd_acti);
        // "abc" fails the 6–16 character format check of the old password before any call to the
        // server.
        assertEquals("原密码格式错误，请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(g, R.id.edt_oldpwd, "notmine1");
        tap(g, R.id.tv_confirm_getpwd_acti);
        // "notmine1" passes the format check, but the server rejects it as the old password, and
        // the password stays unchanged.
        waitToast("原密码错误");
        assertFalse(g.isFinishing());
        assertTrue(passwordWorks("13980000110", "secret1"));
    }

    @Test
    public void profileNameRefusesALongName() throws Exception {
        loginAs("13980000111");
        NewBaseXinxiActivity x = Robolectric.buildActivity(NewBaseXinxiActivity.class).setup().get();
        // The nickname starts as the phone number, as the last assertion relies on.
        tap(x, R.id.tv_name_xinxi_acti);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_name_dialog_xinxi)).setText("一二三四五六七八");
        d.findViewById(R.id.tv_confirm_modifyname_dialog).performClick();
        assertEquals("请输入1~7个字符的昵称！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("13980000111", text(x, R.id.tv_name_xinxi_acti));
    }
}
