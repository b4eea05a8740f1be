/*
 * Account security screen that shows the stored email and a hyphen-grouped phone number read from
 * prefs, and opens flows to change the password, email or phone. Tapping the email or phone row
 * builds a new verification dialog from the same layout. In that dialog, a get-code button has
 * SmsCodeSender send a code to the stored phone and starts a 60-second countdown, and the confirm
 * button posts the phone and the entered code to the check endpoint. Only a "true" result opens
 * the email or phone binding screen, while a token-expired message opens the login dialog instead.
 * onEvent updates the email label from a BindingEvent, and onDestroy cancels the countdowns and
 * dismisses dialogs that are still showing.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.CustomTextCountdown;
import com.example.zyh.sxymiaocai.utils.ResendCountdown;
import com.example.zyh.sxymiaocai.utils.SmsCodeSender;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号安全界面
 */
public class SecureActivity extends SXYBaseActivity implements View.OnClickListener {


    private ImageView backButton;
    private TextView titleView;
    private TextView emailView, phoneView, passwordView;
    /**
     * Read once in initDatas and used by both dialogs for the masked hint, the code request and
     * the verification call.
     */
    private String phone;
    //绑定邮箱
    private EditText emailCodeInput;
    private TextView emailCodeButton, emailConfirmButton, emailDialogHint;
    /**
     * Kept in a field so onDestroy can cancel it. Each get-code tap replaces the reference with
     * the newly started countdown.
     */
    private CustomTextCountdown emailCountDown;
    //绑定手机
    private EditText phoneCodeInput;
    private TextView phoneCodeButton, phoneConfirmButton, phoneDialogHint;
    private ResendCountdown phoneCountDown;
    /**
     * Each tap on a row creates a new Dialog and overwrites the matching field. onDestroy
     * dismisses only the latest dialog of each kind, and only if it is still showing.
     */
    private Dialog emailVerifyDialog, phoneVerifyDialog;

    @Override
    public int setRootView() {
        return R.layout.activity_secure;
    }


    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        emailView = (TextView) findViewById(R.id.tv_bangding_email_acti);
        phoneView = (TextView) findViewById(R.id.tv_phonenum_acti);
        passwordView = (TextView) findViewById(R.id.tv_modify_password_acti);
        titleView.setText("账号安全");
        backButton.setOnClickListener(this);
        passwordView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

        super.initDatas();
        phone = prefs.getData("phone");
        String email = prefs.getData("email");
        // Only an exactly empty string counts as unbound. Any other value is shown as the email.
        if (!"".equals(email)) {
            emailView.setText(email);
        } else {
            emailView.setText("未绑定");
        }
        phoneView.setText(showPhoneFormat(phone));
    }

    /**
     * 设置电话号码上显示的格式
     */
    public String showPhoneFormat(String phone) {
        // Null or empty gives 未绑定. Otherwise the value is split at indices 3 and 7 into three
        // hyphen-joined groups, e.g. 12345678901 becomes 123-4567-8901; substring(7, 11) needs at
        // least 11 characters.
        if (null == phone || "".equals(phone)) {
            return "未绑定";
        } else {
            String s1 = phone.substring(0, 3) + "-";
            String s2 = phone.substring(3, 7) + "-";
            String tel = s1 + s2 + phone.substring(7, 11);
            return tel;
        }

    }

    /**
     * Delivered on the main thread, so the label can be set directly. Only events whose action
     * equals 10 are handled, and their data replaces the email text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindingEvent event) {
        if (10 == event.getAction()) {
            emailView.setText(event.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_modify_password_acti:
                Intent intent = new Intent(activity, GetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_bangding_email_acti:
                // A new dialog is built on every tap and the email widget fields are reassigned.
                // The listeners below read those fields, which then point at the newest dialog's
                // views.
                final Dialog dialog = new Dialog(activity, R.style.dialog);
                emailVerifyDialog = dialog;
                // The email flow reuses the phone-verification layout: the user confirms the
                // stored phone by SMS before going on to email binding.
                dialog.setContentView(R.layout.dialog_phone_bangding_secure);
                emailCodeInput = (EditText) dialog.findViewById(R.id.edt_yzm_phone_dialog);
                emailCodeButton = (TextView) dialog.findViewById(R.id.tv_huoqu_yzm_phone_dialog);
                emailConfirmButton = (TextView) dialog.findViewById(R.id.tv_confirm_phone_dialog);
                emailDialogHint = (TextView) dialog.findViewById(R.id.tv_dialog_bangding_phone);

                emailDialogHint.setText(maskPhone(phone));

                emailCodeInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The confirm text turns grey when the trimmed input is empty and orange
                        // otherwise. This is only a colour cue; clicks are still handled and
                        // checked again in the confirm listener.
                        if (emailCodeInput.getText().toString().trim().length() == 0) {
                            emailConfirmButton.setTextColor(Color.rgb(153, 153, 153));
                        } else {
                            emailConfirmButton.setTextColor(Color.rgb(255, 130, 86));
                        }
                    }
                });
                emailCodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code always goes to the stored phone number. The returned instance
                        // is not kept.
                        SmsCodeSender
                                .getInstance(activity, ApiUrls.SEND_SMS_CODE, phone);
                        // A 60 * 1000 ms countdown with 1000 ms ticks, so the get-code button
                        // shows 60 one-second steps.
                        emailCountDown = CustomTextCountdown.getInstance(60 * 1000, 1000, emailCodeButton);
                        emailCountDown.start();
                    }
                });


                emailConfirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 验证验证码是否正确
                        if (EditTextUtils.isNull(emailCodeInput)) {
                            // With an empty code the field shakes, a toast asks for the code, and
                            // no request is sent.
                            shakeInput(emailCodeInput);
                            Toast.makeText(SecureActivity.this,
                                    R.string.yzm_not_null, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Sends the stored phone as "phone" and the trimmed entry as
                            // "randnum".
                            RequestParams2 params = new RequestParams2();
                            params.addParam("phone", phone);
                            params.addParam("randnum", emailCodeInput.getText().toString()
                                    .trim());
                            HttpRequest request2 = new HttpRequest(true, ApiUrls.CHECK_SMS_CODE,
                                    params, new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    // An expired token is recognised only by this exact server
                                    // message. It opens the login dialog and closes this dialog
                                    // without a toast.
                                    if ("token无效或已过期".equals(response.getMessage())) {
                                        LoginDialog.popDialog(activity);
                                        dialog.dismiss();
                                    } else {
                                        // Any other message is toasted. Only a "true" result opens
                                        // the binding screen and closes the dialog; otherwise the
                                        // dialog stays open for another try.
                                        Toast.makeText(SecureActivity.this, response.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                        if ("true".equals(response.getResult())) {
                                            //跳转绑定邮箱Activity
                                            startActvity(EmailBangdingActivity.class, null);
                                            dialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onError() {
                                    // A network error only shows a toast; the dialog stays open.
                                    Toast.makeText(SecureActivity.this, "网络连接超时，请重试~",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            request2.doNet();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tv_phonenum_acti:
                // Same flow as the email branch, but it uses the phone fields, a ResendCountdown,
                // and opens PhoneBangdingActivity on success.
                final Dialog phoneDialog = new Dialog(activity, R.style.dialog);
                phoneVerifyDialog = phoneDialog;
                phoneDialog.setContentView(R.layout.dialog_phone_bangding_secure);
                phoneCodeInput = (EditText) phoneDialog.findViewById(R.id.edt_yzm_phone_dialog);
                phoneCodeButton = (TextView) phoneDialog.findViewById(R.id.tv_huoqu_yzm_phone_dialog);
                phoneConfirmButton = (TextView) phoneDialog.findViewById(R.id.tv_confirm_phone_dialog);
                phoneDialogHint = (TextView) phoneDialog.findViewById(R.id.tv_dialog_bangding_phone);

                phoneDialogHint.setText(maskPhone(phone));

                phoneCodeInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (phoneCodeInput.getText().toString().trim().length() == 0) {
                            phoneConfirmButton.setTextColor(Color.rgb(153, 153, 153));
                        } else {
                            phoneConfirmButton.setTextColor(Color.rgb(255, 130, 86));
                        }
                    }
                });
                phoneCodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmsCodeSender
                                .getInstance(activity, ApiUrls.SEND_SMS_CODE, phone);
                        // Stored in phoneCountDown so onDestroy can cancel it if the screen closes
                        // mid-count.
                        phoneCountDown = ResendCountdown.getInstance(60 * 1000, 1000, phoneCodeButton);
                        phoneCountDown.start();
                    }
                });


                phoneConfirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 验证验证码是否正确
                        if (EditTextUtils.isNull(phoneCodeInput)) {
                            shakeInput(phoneCodeInput);
                            Toast.makeText(SecureActivity.this,
                                    R.string.yzm_not_null, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            RequestParams2 params = new RequestParams2();
                            params.addParam("phone", phone);
                            params.addParam("randnum", phoneCodeInput.getText().toString()
                                    .trim());
                            HttpRequest request2 = new HttpRequest(true, ApiUrls.CHECK_SMS_CODE,
                                    params, new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    // Same token-expiry check as the email flow: prompt login and
                                    // close this dialog.
                                    if ("token无效或已过期".equals(response.getMessage())) {
                                        LoginDialog.popDialog(activity);
                                        phoneDialog.dismiss();
                                    } else {
                                        Toast.makeText(SecureActivity.this, response.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                        // Only a "true" result moves on to the phone binding
                                        // screen and closes the dialog.
                                        if ("true".equals(response.getResult())) {
                                            //跳转绑定手机Activity
                                            startActvity(PhoneBangdingActivity.class, null);
                                            phoneDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onError() {
                                    Toast.makeText(SecureActivity.this, "网络连接超时，请重试~",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            request2.doNet();
                        }
                    }
                });
                phoneDialog.show();
                break;
        }
    }


    // 手机号码脱敏
    private String maskPhone(String phone) {

        // Null is returned unchanged. Otherwise indices 3 through 6 are overwritten with char code
        // 42 and every other character is kept, so an 11-character number keeps its first 3 and
        // last 4. The result is wrapped in the 使用手机号码…验证 sentence.
        if (phone == null)
            return phone;

        char[] cs = phone.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (i >= 3 && i < 7) {
                cs[i] = 42;
            }
        }
        return "使用手机号码" + String.valueOf(cs) + "验证";
    }

    // 动画抖动效果EditText
    private void shakeInput(EditText editText) {
        // Loads the shake animation resource on each call and plays it on the given field.
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
        editText.startAnimation(shake);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a countdown from updating its button after the activity is gone.
        // Still-showing dialogs are dismissed before super.onDestroy so no dialog window stays
        // attached to the finished activity.
        if (emailCountDown != null) {
            emailCountDown.cancel();
        }
        if (phoneCountDown != null) {
            phoneCountDown.cancel();
        }
        if (emailVerifyDialog != null && emailVerifyDialog.isShowing()) {
            emailVerifyDialog.dismiss();
        }
        if (phoneVerifyDialog != null && phoneVerifyDialog.isShowing()) {
            phoneVerifyDialog.dismiss();
        }
        super.onDestroy();
    }
}
