/*
 * Registration screen with phone number, SMS code, password and a user-agreement checkbox. Text
 * watchers and the checkbox keep four validity flags and pass their conjunction to changeColor,
 * which restyles and enables the register button. initDatas prefills phone and password from the
 * bundle, resolves a device token and builds two reusable requests: one sends the SMS code, one
 * registers. A code click validates the phone, sends the code request and starts a 60-second
 * countdown on the code button; a failed reply stops the countdown. A register click re-validates,
 * encrypts the password and sends. On success onRegisterDone runs, either directly or, when IM is
 * enabled, through handler message 1.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxylibrary.util.ImHelper;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LoadingDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.LoginEntity;
import com.example.zyh.sxymiaocai.utils.Base64Utils;
import com.example.zyh.sxymiaocai.utils.CustomTextCountdown;
import com.example.zyh.sxylibrary.util.DesCipher;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.example.zyh.sxymiaocai.utils.UserDataSaver;
import com.hyphenate.easeui.d;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends SXYBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView backImage,//返回键
            seePwdImage;//密码可见开关
    private TextView titleText,//标题
            registerButton,//注册按钮
            codeButton,//验证码按钮
            agreementText;//用户服务协议

    private CheckBox agreeCheckBox;//同意用户服务协议复选框
    private EditText phoneEdit,//手机号
            codeEdit,//验证码
            pwdEdit;//密码

    private HttpRequest sendCodeRequest, registerRequest;//申请验证码请求，注册请求
    /**
     * agreed starts true, so the agreement does not block registration until the box is unchecked;
     * the other three flags start false until their watchers run.
     */
    private boolean agreed = true, phoneValid = false, codeValid = false, pwdValid = false;//是否同意用户服务协议，手机号是否合法，验证码是否合法，密码是否合法
    private LoadingDialog loadingDialog;//加载对话框
    /**
     * Set from a successful register reply and read by onRegisterDone when it saves the user data.
     */
    private LoginEntity loginEntity;
    //验证码倒计时
    private CustomTextCountdown countDownTimer;

    /**
     * Filled in initDatas and sent with every register request.
     */
    private String deviceToken = "";

    @Override
    public int setRootView() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        phoneEdit = (EditText) findViewById(R.id.edt_sjh_reg_acti);
        codeEdit = (EditText) findViewById(R.id.edt_yzm_reg_acti);
        codeButton = (TextView) findViewById(R.id.huoqu_yzm_reg_acti);
        seePwdImage = (ImageView) findViewById(R.id.see_pwd_reg_acti);
        pwdEdit = (EditText) findViewById(R.id.edt_pwd_reg_acti);
        registerButton = (TextView) findViewById(R.id.tv_reg_acti);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_isargee);
        agreementText = (TextView) findViewById(R.id.tv_argeement_detail);

        titleText.setText("注册");

        backImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        seePwdImage.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trimmed length is checked here, with 11 characters counting as valid;
                // the full number format is checked by PhoneUtils on click.
                if (phoneEdit.getText().toString().trim().length() != 11) {
                    phoneValid = false;
                } else {
                    phoneValid = true;
                }
                // Called on every edit so the button's look always reflects all four flags
                // together.
                changeColor(agreed & phoneValid & pwdValid & codeValid);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank code counts as valid; the server does the real check.
                if (codeEdit.getText().toString().trim().length() == 0) {
                    codeValid = false;
                } else {
                    codeValid = true;
                }
                changeColor(agreed & phoneValid & pwdValid & codeValid);
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Valid range is 6 to 16 trimmed characters inclusive: 5 characters fail, while 6
                // and 16 pass.
                int count = pwdEdit.getText().toString().trim().length();
                if (count < 6 || count > 16) {
                    pwdValid = false;
                } else {
                    pwdValid = true;
                }
                changeColor(agreed & phoneValid & pwdValid & codeValid);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();

        loadingDialog = new LoadingDialog(activity, "");

        //自动填充传入的手机号和密码
        Bundle data = getData();
        // Either extra may be missing, and each is filled only when present; setting the text also
        // fires the watchers above.
        if (data != null) {
            String phone = data.getString("phone");
            String pwd = data.getString("pwd");
            if (phone != null) {
                phoneEdit.setText(phone);
            }
            if (pwd != null) {
                pwdEdit.setText(pwd);
            }
        }

        // The stored token is used when it is non-empty; an empty string falls back to the push
        // agent's registration id.
        deviceToken = prefs.getData("deviceToken");
        if ("".equals(deviceToken)) {
            deviceToken = PushAgent.getInstance(SXYApplication.appContext2).getRegistrationId();
        }
        RequestParams2 params = new RequestParams2();
        // The phone parameter is not known yet; it is added on each code click with replaceParam.
        params.addParam("flag", "fs");
        sendCodeRequest = new HttpRequest(true, ApiUrls.SEND_CODE_URL, params, new SendCodeCallback());

        params = new RequestParams2();
        params.addParam("flag", "yz");
        // The device details are fixed when the request is built; phone, code and password are
        // added on each register click.
        params.addParam("userIp", NetworkUtils.getLocalIp(activity));
        params.addParam("sysVersion", Build.VERSION.RELEASE);
        params.addParam("devVersion", Build.MANUFACTURER +"---"+ Build.MODEL);
        params.addParam("deviceToken", deviceToken);
        registerRequest = new HttpRequest(true, ApiUrls.REGISTER_URL, params, new RegisterCallback());
    }

    private void shakeView(EditText editText) {
        editText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
    }

    /**
     * Returns false at the first empty field, checked in the order phone, code, password, shaking
     * that field and showing a toast.
     */
    private boolean confirmExit() {
        if (EditTextUtils.isNull(phoneEdit)) {
            shakeView(phoneEdit);
            Toast.makeText(activity, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (EditTextUtils.isNull(codeEdit)) {
            shakeView(codeEdit);
            Toast.makeText(activity, R.string.yzm_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (EditTextUtils.isNull(pwdEdit)) {
            shakeView(pwdEdit);
            Toast.makeText(activity, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huoqu_yzm_reg_acti:
                // Without a well-formed number, neither the code request nor the countdown starts.
                if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendCodeRequest.replaceParam("phone", phoneEdit.getText().toString().trim());
                sendCodeRequest.doNet();
                //页面的设定，使之成为倒计时的状态
                countDownTimer = CustomTextCountdown.getInstance(60000, 1000, codeButton);
                countDownTimer.start();
                break;
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.see_pwd_reg_acti:
                // The image's content description doubles as the visibility state: it holds the
                // invisible value while the password is masked.
                if ("不可见".equals(seePwdImage.getContentDescription())) {
                    seePwdImage.setImageResource(R.drawable.see);
                    seePwdImage.setContentDescription("可见");
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    seePwdImage.setImageResource(R.drawable.unsee);
                    seePwdImage.setContentDescription("不可见");
                    pwdEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.tv_argeement_detail:
                startActvity(ArgeementActivity.class, null);
                break;
            case R.id.tv_reg_acti:
                // These checks repeat on click because the button's enabled state only tracks
                // field lengths, not the phone format.
                if (!confirmExit()) {
                    return;
                }

                if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                String chaps = pwdEdit.getText().toString().trim();
                if (chaps.length() < 6 || chaps.length() > 16) {
                    Toast.makeText(activity, "密码格式错误，请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!agreed) {
                    Toast.makeText(activity, "请勾选用户服务协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = codeEdit.getText().toString().trim();
                // The trimmed password bytes are DES-encrypted with DesCipher and then
                // Base64-encoded before being put in the request.
                String pwd = Base64Utils.encode(
                        DesCipher.encrypt(pwdEdit.getText().toString().trim().getBytes()));
                registerRequest.replaceParam("phone", phoneEdit.getText().toString().trim());
                registerRequest.replaceParam("randnum", code);
                registerRequest.replaceParam("pwd", pwd.toString().trim());
                registerRequest.replaceParam("isNotAgree", true);
                registerRequest.replaceParam("device", "Android");
                registerRequest.replaceParam("deviceToken", deviceToken);
                // Disabled until RegisterCallback.onFinish re-enables it, so a second tap cannot
                // send a duplicate request.
                registerButton.setEnabled(false);
                registerButton.setClickable(false);
                registerRequest.doNet();
                loadingDialog.show();
                break;
        }
    }

    /**
     * A true argument gives the active background and enables the button; false gives the grey
     * background.
     */
    public void changeColor(boolean canRegister) {
        if (canRegister) {
            registerButton.setBackgroundResource(R.drawable.bt_yuanjiao_shape);
            registerButton.setEnabled(true);
            registerButton.setClickable(true);
        } else {
            registerButton.setBackgroundResource(R.drawable.bt_yuanjiao_hui_shape);
            registerButton.setEnabled(false);
            registerButton.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
        // Recomputes the same conjunction as the text watchers, so unchecking the box greys the
        // button at once.
        changeColor(agreed && phoneValid && pwdValid && codeValid);
    }

    /**
     * Message 1 completes registration and message 2 shows a timeout toast; both dismiss the
     * loading dialog. It is handed to ImHelper when IM is enabled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onRegisterDone();
                    loadingDialog.dismiss();
                    break;
                case 2:
                    Toast.makeText(activity, "登陆超时,请重试", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Saves the registered user, then takes the first matching LoginActivity static flag to decide
     * where to go, so the order of these checks matters. When no flag is set, it opens
     * MainActivity.
     */
    private void onRegisterDone() {
        new UserDataSaver(prefs, loginEntity).saveDate();
        if (LoginActivity.fromDialog || LoginActivity.isNormal) {
            activity.finish();
        } else if (LoginActivity.isTehui) {
            prefs.saveData("login_success_tehui", "yes");
            activity.finish();
        } else if (LoginActivity.isShipin) {
            prefs.saveData("login_success_shipin", "yes");
            activity.finish();
        } else if (LoginActivity.isGoWvActi) {
            Intent intent = new Intent();
            String pagePath = LoginActivity.selectedEntity.getPagePath();
            // A page path inside this app's package is opened as an activity class; any other
            // path, including null, opens WebViewActivity, and the entity is passed either way.
            if (pagePath != null && pagePath.startsWith("com.example.zyh.sxymiaocai")) {
                intent.setClassName(activity, pagePath);
            } else {
                intent.setClass(activity, WebViewActivity.class);
            }
            intent.putExtra("entity", LoginActivity.selectedEntity);
            startActivity(intent);
            activity.finish();
        } else {
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
        // These run after navigation for every branch: the share code is loaded and two
        // BindingEvents are posted on the default EventBus.
        ShareCodeLoader.getShareCode();
        EventBus.getDefault().post(new BindingEvent(34));
        EventBus.getDefault().post(new BindingEvent(44));
    }

    /**
     * 申请验证码回调
     */
    private class SendCodeCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            // A reply whose result is not "true" stops the countdown and calls its onFinish. The
            // server message is shown in both cases.
            if (!"true".equals(response.getResult()) && countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
            Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 注册回调
     */
    private class RegisterCallback extends ResponseCallback<LoginEntity> {

        @Override
        public void onSuccess(LoginEntity response) {
            if (!"true".equals(response.getResult())) {
                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            } else {
                loginEntity = response;
                // With IM enabled, the dialog stays open until the handler receives its message;
                // otherwise registration completes at once.
                if (ApiUrls.IM_ENABLED) {
                    // The IM login name is the user prefix from d plus the new user's id.
                    ImHelper.getInstance().setmHandler(handler).imLog(d.getInstance().getUser() + response.getData().getId());
                } else {
                    onRegisterDone();
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }

        @Override
        public void onFinish() {
            // The button is re-enabled after every reply, success or error.
            registerButton.setEnabled(true);
            registerButton.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a countdown that is still running so it does not keep ticking after the screen
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
