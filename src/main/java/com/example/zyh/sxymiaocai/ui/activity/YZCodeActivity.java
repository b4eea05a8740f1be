/*
 * Second step of a phone login: the user types the SMS code sent to the phone passed in the
 * Bundle, and confirming posts it with device details to the code-login endpoint. A 60-second
 * countdown on the resend text starts when the page sets up and restarts on each resend. On a
 * successful reply the page either goes straight to navigateAfterLogin, or, with IM on, first
 * starts an IM login and waits for the handler. navigateAfterLogin saves the user data and picks
 * the next screen from static LoginActivity flags.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.ImHelper;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LoadingDialog;
import com.example.zyh.sxymiaocai.ui.entity.LoginEntity;
import com.example.zyh.sxymiaocai.utils.ResendCountdown;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.example.zyh.sxymiaocai.utils.SmsCodeSender;
import com.example.zyh.sxymiaocai.utils.UserDataSaver;
import com.hyphenate.easeui.d;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：验证码页面
 */
public class YZCodeActivity extends SXYBaseActivity implements View.OnClickListener {

    private TextView regetTv;// 重新获取验证码
    private ImageView backIv;// 返回
    private TextView titleTv;// 标题
    private TextView confirmTv;// 确定按钮
    private EditText codeInput;// 验证码输入框

    /**
     * phone and openId come from the incoming Bundle and are both sent with the login request;
     * deviceToken comes from prefs or from the push SDK.
     */
    private String phone, openId, deviceToken, nickname;

    private ResendCountdown countDownTimer;// 计时
    private LoadingDialog loadingDialog;// 加载框
    /**
     * Set from a successful reply so navigateAfterLogin can save it later, which with IM on
     * happens only when the handler responds.
     */
    private LoginEntity loginEntity;

    @Override
    public int setRootView() {
        return R.layout.activity_yzcode;
    }

    @Override
    public void initViews() {
        backIv = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleTv = (TextView) findViewById(R.id.tv_name_title_layout);
        codeInput = (EditText) findViewById(R.id.edt_input_code);
        regetTv = (TextView) findViewById(R.id.tv_reget_code);
        confirmTv = (TextView) findViewById(R.id.tv_confirm_bind_acti);

        titleTv.setText("输入验证码");
        backIv.setOnClickListener(this);
        regetTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        // 验证码输入框文本改变事件
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm can be used only while the trimmed input has text, so a code of only
                // spaces leaves it disabled.
                if (null != s && !"".equals(s.toString().trim())) {
                    confirmTv.setClickable(true);
                    confirmTv.setEnabled(true);
                } else {
                    confirmTv.setClickable(false);
                    confirmTv.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        deviceToken = prefs.getData("deviceToken");
        // An empty stored token falls back to the push SDK's registration id, so the login request
        // still carries a device token.
        if("".equals(deviceToken)) {
            deviceToken = PushAgent.getInstance(SXYApplication.appContext2).getRegistrationId();
        }
        Bundle bundle = getData();
        phone = bundle.getString("phone");
        openId = bundle.getString("openId");
        nickname = bundle.getString("nickname");

        // 获取验证码计时器
        countDownTimer = ResendCountdown.getInstance(60000L, 1000L, regetTv);
        countDownTimer.start();
        loadingDialog = new LoadingDialog(activity, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:// 返回
                killSelf();
                break;
            case R.id.tv_confirm_bind_acti:// 确定
                confirmExit();
                break;
            case R.id.tv_reget_code:// 获取验证码
                // Sends a new code to the same phone and starts a fresh 60-second countdown.
                SmsCodeSender.getInstance(activity, ApiUrls.sendSmsCode, phone);
                countDownTimer = ResendCountdown.getInstance(60000L, 1000L, regetTv);
                countDownTimer.start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates regetTv once the page is gone.
        if (null != countDownTimer)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 提交验证码登录
     */
    private void confirmExit() {
        // Disabled before the request, so further taps do nothing while it runs;
        // LoginCallback.onFinish enables it again.
        confirmTv.setEnabled(false);
        confirmTv.setClickable(false);
        // 调用后台登录接口
        RequestParams2 requestParams = new RequestParams2();
        requestParams.addParam("flag", "dt");
        requestParams.addParam("device", "android");
        requestParams.addParam("deviceToken", deviceToken);
        // The trimmed input is the code, and afterTextChanged keeps confirm disabled while it is
        // empty.
        requestParams.addParam("randnum", codeInput.getText().toString().trim());
        requestParams.addParam("openId", openId);
        requestParams.addParam("phone", phone);
        requestParams.addParam("sysVersion", Build.VERSION.RELEASE);
        // sysVersion is the Android release string, and devVersion joins maker and model with
        // "---": maker "X" and model "Y" give "X---Y".
        requestParams.addParam("devVersion", Build.MANUFACTURER + "---" + Build.MODEL);
        HttpRequest request =
                new HttpRequest(true, ApiUrls.codeLogin, requestParams, new LoginCallback());
        request.doNet();
        // The dialog is dismissed by the reply, or in handler on IM success (1) or timeout (2).
        loadingDialog.show();
    }

    private class LoginCallback extends ResponseCallback<LoginEntity> {
        @Override
        public void onSuccess(LoginEntity response) {
            // Only a "true" result counts as success. Any other result shows the server's message
            // and closes the dialog.
            if ("true".equals(response.getResult())) {
                loginEntity = response;
                // With IM on, the reply only starts an IM login whose account name ends in the
                // returned user id, and navigation waits for the handler.
                if (ApiUrls.useIm) {
                    ImHelper.getInstance().setmHandler(handler).imLog(d.getInstance()
                            .getUser() + response.getData().getId());
                    // Resets the shared retry counter to 0 and posts message -10010 to
                    // SXYApplication's retry handler with a 10-second delay.
                    SXYApplication.loginRetryCount = 0;
                    SXYApplication.loginRetryHandler
                            .sendEmptyMessageDelayed(-10010, 10000L);
                } else {
                    navigateAfterLogin();
                    loadingDialog.dismiss();
                }
            } else {
                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }

        @Override
        public void onFinish() {
            // Enables the confirm button again, after it was disabled in confirmExit.
            confirmTv.setEnabled(true);
            confirmTv.setClickable(true);
        }
    }

    /**
     * 根据登录来源跳转
     */
    private void navigateAfterLogin() {
        // User data is saved before any navigation. The first matching LoginActivity flag wins.
        // Every branch finishes this page.
        new UserDataSaver(prefs, loginEntity).saveDate();
        if(LoginActivity.fromDialog || LoginActivity.isNormal) {
            activity.finish();
        } else if(LoginActivity.isTehui) {
            prefs.saveData("login_success_tehui", "yes");
            activity.finish();
        } else if(LoginActivity.isShipin) {
            prefs.saveData("login_success_shipin", "yes");
            activity.finish();
        } else if(LoginActivity.isGoWvActi) {
            // A pagePath under the app's own package is opened as that activity class. Anything
            // else, null included, opens WebViewActivity, and both get selectedEntity as "entity".
            Intent intent = new Intent();
            String pagePath = LoginActivity.selectedEntity.getPagePath();
            if(null != pagePath && pagePath.startsWith("com.example.zyh.sxymiaocai")) {
                intent.setClassName(activity, pagePath);
            } else {
                intent.setClass(activity, WebViewActivity.class);
            }
            intent.putExtra("entity", LoginActivity.selectedEntity);
            startActivity(intent);
            activity.finish();
        } else {
            // With no flag set, the user lands on MainActivity.
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }

        // 获取邀请码
        ShareCodeLoader.getShareCode();
        // 发送登录成功信号
        EventBus.getDefault().post(new BindingEvent(34));
    }

    /**
     * Created together with the activity, so it exists before LoginCallback hands it to ImHelper.
     * It is bound to the thread that built the activity, so the dialog and navigation calls in it
     * run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 登录成功
                    navigateAfterLogin();
                    loadingDialog.dismiss();
                    break;
                case 2:// 登录超时
                    // A timeout only shows a message and closes the dialog; loginEntity stays set,
                    // and confirm can be tapped again.
                    Toast.makeText(YZCodeActivity.this.activity, "登陆超时,请重试",
                            Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    break;
            }
        }
    };
}
