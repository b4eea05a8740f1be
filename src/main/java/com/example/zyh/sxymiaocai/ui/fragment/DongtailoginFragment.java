/*
 * Implements login by phone number and SMS code. Watchers on both fields enable the login button
 * only while the phone passes PhoneUtils.isPhoneNum and the code is non-empty. The code button
 * starts a 60-second resend countdown and hands it to SmsCodeSender. The login click posts the
 * number, code and device details, and LoginCallback either completes at once or first logs into
 * IM, whose outcome arrives through handler. onLoginSuccess then saves the user data and routes by
 * LoginActivity's static flags; LoginActivity.lastSource also holds the typed phone across this
 * fragment's pauses and resumes.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxylibrary.util.ImHelper;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxylibrary.util.StringUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.WebViewActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoadingDialog;
import com.example.zyh.sxymiaocai.ui.entity.LoginEntity;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.example.zyh.sxymiaocai.utils.ResendCountdown;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.example.zyh.sxymiaocai.utils.SmsCodeSender;
import com.example.zyh.sxymiaocai.utils.UserDataSaver;
import com.hyphenate.easeui.d;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

public class DongtailoginFragment extends BaseFragment implements View.OnClickListener{

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private TextView loginButton;
    private PreferenceUtil prefs;
    private HttpRequest loginRequest;
    private ResendCountdown countDownTimer;
    private TextView phoneErrorView;
    private View lineView;

    /**
     * Push token sent with the login; initDatas replaces a stored empty-string value with the push
     * registration id.
     */
    private String deviceToken = "";
    private LoadingDialog loadingDialog;
    /**
     * Kept from LoginCallback so that onLoginSuccess, which may run later from handler, can save
     * it.
     */
    private LoginEntity loginEntity;
    //登录结果处理：1 成功，2 超时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onLoginSuccess();
                    // On the IM path the loading dialog is dismissed here rather than in
                    // LoginCallback, because the outcome is only known once this message arrives.
                    loadingDialog.dismiss();
                    break;
                case 2:
                    Toast.makeText(activity, "登陆超时,请重试", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    break;
            }
        }
    };
    @Override
    public void initViews() {
        phoneEdit = (EditText) rootView.findViewById(R.id.edt_sjh_dt_frag);
        codeEdit = (EditText) rootView.findViewById(R.id.edt_yzm_dt_frag);
        getCodeView = (TextView) rootView.findViewById(R.id.huoqu_yzm_dt_frag);
        loginButton = (TextView) rootView.findViewById(R.id.tv_login_dt_frag);
        phoneErrorView = (TextView)rootView.findViewById(R.id.phone_error);
        lineView = rootView.findViewById(R.id.line);
        prefs=new PreferenceUtil(activity);
        loginButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        //电话
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String phone = phoneEdit.getText().toString().trim();
                    if(!"".equals(phone)){
                        if(PhoneUtils.isPhoneNum(phone)){
                            phoneErrorView.setVisibility(View.GONE);
                            lineView.setBackgroundResource(R.color.line);
                        }else{
                            phoneErrorView.setVisibility(View.VISIBLE);
                            lineView.setBackgroundResource(R.color.red);
                        }
                    }else{
                        phoneErrorView.setVisibility(View.GONE);
                        lineView.setBackgroundResource(R.color.line);
                    }
                }else{
                    phoneErrorView.setVisibility(View.GONE);
                    lineView.setBackgroundResource(R.color.line);
                }
            }
        });

        // Both watchers re-run isInputValid on every edit, so the login button follows the current
        // contents of both fields.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (isInputValid()) {
                    loginButton.setEnabled(true);
                    loginButton.setClickable(true);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setClickable(false);
                }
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
            public void afterTextChanged(Editable editable) {
                if (isInputValid()) {
                    loginButton.setEnabled(true);
                    loginButton.setClickable(true);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setClickable(false);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        loadingDialog = new LoadingDialog(activity, "");
        deviceToken = prefs.getData("deviceToken");
        if (deviceToken != null && ("").equals(deviceToken)) {
            deviceToken = PushAgent.getInstance(SXYApplication.appContext).getRegistrationId();
        }
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_dongtailogin;
    }

    @Override
    public  void onResume() {
        super.onResume();
        // Restores the number kept in LoginActivity.lastSource, which onPause writes, so a number
        // stored there before this resume is shown again.
        phoneEdit.setText(LoginActivity.lastSource);
    }

    @Override
    public void onPause() {
        super.onPause();
        LoginActivity.lastSource = phoneEdit.getText().toString().trim();
    }

    /**
     * Same check that gates the login button: the phone must pass PhoneUtils.isPhoneNum and the
     * trimmed code must be non-empty.
     */
    private boolean isInputValid() {
        if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
            return false;
        }
        if (StringUtils.isEmpty(codeEdit.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    private void shakeView(EditText editText) {
        editText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
    }

    /**
     * Checks the phone first and then the code, shaking and toasting only the first empty field;
     * the phone format is checked separately in onClick.
     */
    private boolean checkInputs() {
        if (EditTextUtils.isNull(phoneEdit)) {
            shakeView(phoneEdit);
            Toast.makeText(activity, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (EditTextUtils.isNull(codeEdit)) {
            shakeView(codeEdit);
            Toast.makeText(activity, R.string.yzm_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login_dt_frag:
                if (!checkInputs()) {
                    return;
                }
                if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestParams2 params = new RequestParams2();
                // The code is sent as "randnum" with flag "dt", together with the device token and
                // OS and model details.
                params.addParam("flag", "dt");
                params.addParam("device", "android");
                params.addParam("deviceToken", deviceToken);
                params.addParam("randnum", codeEdit.getText().toString().trim());
                params.addParam("phone", phoneEdit.getText().toString().trim());
                //参数中增加系统版本与手机型号
                params.addParam("sysVersion", Build.VERSION.RELEASE);
                params.addParam("devVersion", Build.MANUFACTURER + "---" + Build.MODEL);
                // A new request object is built for each attempt; the button stays disabled and
                // the loading dialog stays up until LoginCallback reports.
                loginRequest = new HttpRequest(true, ApiUrls.DYNAMIC_LOGIN_URL, params, new LoginCallback());
                loginRequest.doNet();
                loginButton.setEnabled(false);
                loginButton.setClickable(false);
                loadingDialog.show();
                break;
            case R.id.huoqu_yzm_dt_frag:
                if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phoneNum = phoneEdit.getText().toString().trim();
                //开始倒计时
                countDownTimer = ResendCountdown.getInstance(60000, 1000, getCodeView);
                countDownTimer.start();
                SmsCodeSender.getInstance(activity, ApiUrls.SMS_CODE_URL, phoneNum, countDownTimer);
                break;
        }
    }

    /**
     * Returns the trimmed phone text; the empty-string prefix leaves the value unchanged.
     */
    public String getPhone() {
        return ""+phoneEdit.getText().toString().trim();
    }



    /**
     * Saves the user data before routing, so any screen opened here already finds it. The flags
     * are tested in order and the first true one decides. fromDialog or isNormal just finish.
     * isTehui and isShipin first store a "yes" preference. isGoWvActi opens the selected entity.
     * Otherwise MainActivity is started without finishing this activity. The share code load and
     * the BindingEvent post run on every path.
     */
    private void onLoginSuccess() {

        UserDataSaver saver = new UserDataSaver(prefs, loginEntity);
        saver.saveDate();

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
            String aClass = LoginActivity.selectedEntity.getPagePath();
            // Page paths inside the app package are launched by class name; anything else,
            // including null, goes to WebViewActivity with the same entity.
            if (aClass!=null&&aClass.startsWith("com.example.zyh.sxymiaocai")) {
                intent.setClassName(activity, aClass);
            } else {
                intent.setClass(activity,WebViewActivity.class);
            }
            intent.putExtra("entity", LoginActivity.selectedEntity);
            startActivity(intent);
            activity.finish();
        } else {
            startActivity(new Intent(activity, MainActivity.class));
        }

        ShareCodeLoader.getShareCode();
        EventBus.getDefault().post(new BindingEvent(34));
    }

    private class LoginCallback extends ResponseCallback<LoginEntity> {

        @Override
        public void onSuccess(LoginEntity entity) {
            if ("true".equals(entity.getResult())) {
                loginEntity = entity;
                //登录环信，结果经 handler 回传
                if (ApiUrls.IM_ENABLED) {
                    ImHelper.getInstance().setmHandler(handler).imLog(d.getInstance().getUser() + entity.getData().getId());
                } else {
                    onLoginSuccess();
                    loadingDialog.dismiss();
                }
            } else {
                // A rejected login shows the server's message and closes the loading dialog.
                Toast.makeText(activity, entity.getMessage(), Toast.LENGTH_SHORT).show();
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
            // Runs after the login request ends, whether it succeeded or not, so the button is
            // usable again.
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the resend countdown so it no longer updates getCodeView after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
