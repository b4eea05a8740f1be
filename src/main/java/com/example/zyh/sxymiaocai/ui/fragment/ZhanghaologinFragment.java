/*
 * Signs a user in with a phone number and password: the fields are checked as the user types, and
 * on the login click the password is encrypted and a login request is sent. The request parameters
 * are built once in initDatas and the phone and password are overwritten on each click, so
 * initViews and initDatas must both run before any click. LoginCallback handles the reply in one
 * of three ways: it shows a register dialog, reports the failure, or finishes the login. Finishing
 * may pass through an IM login whose result comes back through the handler, and ends in
 * navigateAfterLogin, which picks the next screen from static flags on LoginActivity.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxylibrary.util.ImHelper;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LoadingDialog;
import com.example.zyh.sxymiaocai.ui.activity.GetPwdActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.RegisterActivity;
import com.example.zyh.sxymiaocai.ui.activity.WebViewActivity;
import com.example.zyh.sxymiaocai.ui.entity.LoginEntity;
import com.example.zyh.sxymiaocai.utils.Base64Utils;
import com.example.zyh.sxylibrary.util.DesCipher;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.example.zyh.sxymiaocai.utils.UserDataSaver;
import com.hyphenate.easeui.d;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号登录fragment
 * 
 */

public class ZhanghaologinFragment extends BaseFragment implements View.OnClickListener {
    private EditText loginNameEdit, pwdEdit;
    private TextView findPwdView, loginView;
    private TextView phoneErrorView;
    private ImageView seePwdView;
    private View lineView;
    private PreferenceUtil localStorage;
    private HttpRequest netRequest;
    private LoadingDialog loadingDialog;
    /**
     * Set in onSuccess before the IM login starts, so navigateAfterLogin saves this response
     * whether it runs directly or later from the handler.
     */
    private LoginEntity loginEntity;
    private TextView noticeView,goRegView,cancelRegView;
    /**
     * Shown only when the server replies with code -1; it cannot be cancelled, so only its two
     * buttons close it.
     */
    private Dialog regDialog;

    /**
     * Passed to ImHelper in onSuccess, so its messages arrive after the IM login attempt: what 1
     * finishes the login, what 2 reports a timeout, and both close the loading dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    navigateAfterLogin();
                    loadingDialog.dismiss();
                    break;
                case 2:
                    Toast.makeText(activity,"登陆超时,请重试",
                            Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int setRootView() {
        return R.layout.fragment_zhanghaologin;

    }

    @Override
    public void initViews() {
        loginNameEdit = (EditText) rootView.findViewById(R.id.edt_loginname_zh_frag);
        pwdEdit = (EditText) rootView.findViewById(R.id.edt_loginpwd_zh_frag);
        findPwdView = (TextView) rootView.findViewById(R.id.tv_findpwd_zh_frag);
        loginView = (TextView) rootView.findViewById(R.id.tv_login_zh_frag);
        seePwdView = (ImageView) rootView.findViewById(R.id.see_pwd_zh_frag);
        phoneErrorView = (TextView) rootView.findViewById(R.id.phone_error);
        lineView = rootView.findViewById(R.id.line);

        //初始化本地存储
        localStorage = new PreferenceUtil(activity);

        //设置点击事件
        seePwdView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        findPwdView.setOnClickListener(this);

        // Re-checks the inputs after each edit so the login button is enabled only while
        // isInputValid passes.
        loginNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the phone clears the password, including text set by code in
                // onResume and setUserNameAndPwd. That clear fires the password watcher, which
                // re-evaluates the button.
                pwdEdit.setText("");
                if(!isInputValid()){
                    loginView.setEnabled(false);
                    loginView.setClickable(false);
                }else {
                    loginView.setEnabled(true);
                    loginView.setClickable(true);
                }
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!isInputValid()){
                    loginView.setEnabled(false);
                    loginView.setClickable(false);
                }else {
                    loginView.setEnabled(true);
                    loginView.setClickable(true);
                }
            }
        });

        // Checks the phone format only when the field loses focus. Gaining focus, or leaving it
        // empty, hides the error and resets the underline colour.
        loginNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean gainFocus) {
                //失去焦点
                if(!gainFocus){
                    String phone = loginNameEdit.getText().toString().trim();
                    //验证手机号格式
                    if(!"".equals(phone)) {
                        if (PhoneUtils.isPhoneNum(phone)){
                            phoneErrorView.setVisibility(View.GONE);
                            lineView.setBackgroundResource(R.color.line);
                        }else {
                            phoneErrorView.setVisibility(View.VISIBLE);
                            lineView.setBackgroundResource(R.color.red);
                        }
                    }else{
                        //未输入手机号
                        phoneErrorView.setVisibility(View.GONE);
                        lineView.setBackgroundResource(R.color.line);
                    }

                }else{
                    //得到焦点
                    phoneErrorView.setVisibility(View.GONE);
                    lineView.setBackgroundResource(R.color.line);
                }
            }
        });
    }

    /**
     * Needs a phone that PhoneUtils accepts and a trimmed password of 6 to 16 characters. For
     * example "12345" fails, "123456" passes, and a 17-character password fails.
     */
    private boolean isInputValid(){
        String phone = loginNameEdit.getText().toString().trim();
        if (!PhoneUtils.isPhoneNum(phone)){
            return false;
        }
        String pwd = pwdEdit.getText().toString().trim();
        if (pwd ==null || pwd.length()<6 || pwd.length()>16){
            return false;
        }
        return true;
    }

    @Override
    public void initDatas() {
        //初始化loading弹窗
        loadingDialog = new LoadingDialog(activity,"");

        //初始化注册提示弹窗
        regDialog = new Dialog(activity, R.style.dialog);
        // The dialog's views are looked up after setContentView, because findViewById only finds
        // them once the layout is set.
        regDialog.setContentView(R.layout.dialog_to_regist);
        regDialog.setCancelable(false);
        regDialog.setCanceledOnTouchOutside(false);
        noticeView = (TextView) regDialog.findViewById(R.id.tv_notice_regist);
        goRegView = (TextView) regDialog.findViewById(R.id.tv_go_reg_dialog);
        cancelRegView = (TextView) regDialog.findViewById(R.id.tv_cancle_reg_dialog);
        goRegView.setOnClickListener(this);
        cancelRegView.setOnClickListener(this);

        //初始化网络请求参数,phone、pwd等在网络请求之前设置
        RequestParams2 requestParams = new RequestParams2();
        // These fixed values are added once; phone, pwd and the device fields are put in later on
        // the same request object at each login click.
        requestParams.addParam("flag", "zh");
        requestParams.addParam("device","android");
        // The stored device token is joined to an empty string to make a String. If that gives an
        // empty string, the push registration id is used instead.
        Object o = localStorage.getData("deviceToken");
        String deviceToken = "" + o;
        //设备码
        if("".equals(deviceToken)){
            deviceToken = PushAgent.getInstance(SXYApplication.appContext2).getRegistrationId();
        }
        requestParams.addParam("deviceToken", deviceToken);

        //初始化网络请求封装对象
        netRequest = new HttpRequest(true, ApiUrls.LOGIN_URL,
                requestParams, new LoginCallback());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Passes the phone typed so far, so the password-recovery screen can prefill it.
            case R.id.tv_findpwd_zh_frag:
                Bundle arg = new Bundle();
                arg.putString("from", "ZhanghaologinFragment");
                arg.putString("phone", getPhone());
                startActvity(GetPwdActivity.class, arg);
                break;

            case R.id.tv_login_zh_frag:
                // This shows a shake and a toast for the first empty field and stops. After it
                // passes, the trimmed password is DES-encrypted and then Base64-encoded before it
                // is sent.
                if(!checkInputNotEmpty()){
                    return;
                }
                //根据规则加密
                String pwd = Base64Utils.encode(DesCipher.encrypt(
                        pwdEdit.getText().toString().trim().getBytes()));
                // Each click writes its current values over the single request built in initDatas,
                // so a retry sends the latest phone and password.
                netRequest.replaceParam("phone",
                        loginNameEdit.getText().toString().trim());
                netRequest.replaceParam("pwd", pwd);
                //添加手机系统版本号,设备厂商型号字段
                netRequest.replaceParam("sysVersion", android.os.Build.VERSION.RELEASE);
                netRequest.replaceParam("devVersion", android.os.Build.MANUFACTURER+"---"+android.os.Build.MODEL);
                // The button is disabled and the loading dialog shown once the request is started.
                // LoginCallback.onFinish enables the button again, and every onSuccess branch and
                // onError close the dialog.
                netRequest.doNet();
                //登陆成功或失败或网络错误时恢复可点击状态
                loginView.setClickable(false);
                loginView.setEnabled(false);
                loadingDialog.show();
                break;

            // This button opens registration, carrying the typed phone and password in the bundle,
            // then closes both dialogs.
            case R.id.tv_cancle_reg_dialog:
                //跳转注册界面
                Bundle bundle = new Bundle();
                bundle.putString("phone",loginNameEdit.getText().toString().trim());
                bundle.putString("pwd", pwdEdit.getText().toString().trim());
                startActvity(RegisterActivity.class,bundle);
                loadingDialog.dismiss();
                regDialog.cancel();
                break;

            // This button keeps the user on the login screen: both fields are cleared and focus
            // returns to the phone field so a different number can be entered.
            case R.id.tv_go_reg_dialog:
                pwdEdit.setText("");
                loginNameEdit.setText("");
                loginNameEdit.setFocusable(true);
                loginNameEdit.setFocusableInTouchMode(true);
                loginNameEdit.requestFocus();

                loadingDialog.dismiss();
                regDialog.cancel();
                break;

            //密码可见不可见
            case R.id.see_pwd_zh_frag:
                // The visibility state is kept in the icon's content description. Any value other
                // than the hidden marker, including the initial one, is treated as visible, so the
                // first tap masks the password.
                if("不可见".equals(seePwdView.getContentDescription())){
                    seePwdView.setImageResource(R.drawable.see);
                    seePwdView.setContentDescription("可见");
                    // Plain text class shows the password; adding the password variation masks it
                    // again.
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    seePwdView.setImageResource(R.drawable.unsee);
                    seePwdView.setContentDescription("不可见");
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // LoginActivity.lastSource carries the phone across fragments. Restoring it also clears
        // the password through the phone watcher.
        super.onResume();
        //恢复上次输入的手机号
        loginNameEdit.setText(LoginActivity.lastSource);
    }

    @Override
    public void onPause() {
        // Saves the trimmed phone so onResume of this or another fragment can restore it.
        super.onPause();
        //更新上次使用的手机号
        LoginActivity.lastSource = loginNameEdit.getText().toString().trim();
    }

    private void printDeviceInfo(){
        //手机型号
        String SupInfo = "Product: "+android.os.Build.PRODUCT;
        SupInfo += ", CPU_ABI: "+android.os.Build.CPU_ABI;
        SupInfo += ", TAGS: "+android.os.Build.TAGS;
        SupInfo += ", VERSION_CODES.BASE: "+android.os.Build.VERSION_CODES.BASE;
        SupInfo += ", MODEL: "+android.os.Build.MODEL;
        SupInfo += ", SDK: "+android.os.Build.VERSION.SDK;
        SupInfo += ", VERSION.RELEASE: "+android.os.Build.VERSION.RELEASE;
        SupInfo += ", DEVICE: "+android.os.Build.DEVICE;
        SupInfo += ", DISPLAY: "+android.os.Build.DISPLAY;
        SupInfo += ", BRAND: "+android.os.Build.BRAND;
        SupInfo += ", BOARD: "+android.os.Build.BOARD;
        SupInfo += ", FINGERPRINT: "+android.os.Build.FINGERPRINT;
        SupInfo += ", ID: "+android.os.Build.ID;
        SupInfo += ", MANUFACTURER: "+android.os.Build.MANUFACTURER;
        SupInfo += ", USER: "+android.os.Build.USER;
        System.out.println(SupInfo);
    }

    /**
     * 获取当前用户手机号
     */
    public String getPhone() {
        // Returns the trimmed phone text; an empty field gives an empty string.
        return loginNameEdit.getText().toString().trim() + "";
    }

    /**
     * 获取当前用户的登录密码
     */
    public String getPwd() {
        return pwdEdit.getText().toString().trim() + "";
    }

    /**
     * 设置用户名和密码
     */
    public void setUserNameAndPwd(String name, String pwd) {
        // Does nothing if either value is null. The name is set first because setting it clears
        // the password field; the password is then written after it.
        if (name == null || pwd == null) {
            return;
        }
        loginNameEdit.setText(name);
        pwdEdit.setText(pwd);
    }

    /**
     * 登录后，需要跳转
     */
    private void navigateAfterLogin() {
        // The saved user data is written before any navigation, so the next screen can read it.
        new UserDataSaver(localStorage, loginEntity).saveDate();
        // 如果从对话框登录,或者从首页或者购物车登录,则登录成功后关闭loginactivity
        if (LoginActivity.fromDialog || LoginActivity.isNormal) {
            // Dialog and normal entry take precedence over the tehui, shipin and web-view flags,
            // which are checked only when both are false.
            activity.finish();
        } else {
            // 如果是从特惠过来的,则登录成功修改特惠状态
            if (LoginActivity.isTehui) {
                // A stored "yes" flag tells the screen that sent the user here that login
                // succeeded; the login activity then closes.
                localStorage.saveData("login_success_tehui", "yes");
                activity.finish();
                // 如果是从视频活动跳转登陆的就在此处跳转
            } else if (LoginActivity.isShipin) {
                localStorage.saveData("login_success_shipin", "yes");
                activity.finish();

            } else if(LoginActivity.isGoWvActi) {
                // Resumes the page the user had selected before being sent to log in, passing the
                // same entity along.
                Intent intent = new Intent();
                String pagePath = LoginActivity.selectedEntity.getPagePath();
                // A page path beginning with the app's package is started as an activity class by
                // name. Any other path, or null, opens WebViewActivity instead.
                if(pagePath!=null&&pagePath.startsWith("com.example.zyh.sxymiaocai")){
                    intent.setClassName(activity,pagePath);
                }else {
                    intent.setClass(activity, WebViewActivity.class);
                }
                // In the fallback branch MainActivity is started without finishing this activity.
                // The share-code load and the event post below run after every branch.
                intent.putExtra("entity",LoginActivity.selectedEntity);
                startActivity(intent);
                activity.finish();
            }else{
                // 跳转首页
                startActivity(new Intent(activity, MainActivity.class));
            }
        }
        //登录成功后获取分享码
        ShareCodeLoader.getShareCode();
        //发送登陆成功事件
        EventBus.getDefault().post(new BindingEvent(34));
    }

    /**
     * 出错抖动
     */
    private void shakeView(EditText view) {
        // Plays the shake animation from R.anim.shake on the field that failed the check.
        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        view.startAnimation(shakeAnimation);
    }

    /**
     * 判断输入框是否为空
     * 
     * @return 为空返回false
     */
    private boolean checkInputNotEmpty() {
        // The phone is checked before the password, so only one field shakes and one toast shows
        // per click.
        if (EditTextUtils.isNull(loginNameEdit)) {
            shakeView(loginNameEdit);
            Toast.makeText(activity, R.string.username_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (EditTextUtils.isNull(pwdEdit)) {
            shakeView(pwdEdit);
            Toast.makeText(activity, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 网络请求的回调
     * 
     */
    private class LoginCallback extends ResponseCallback<LoginEntity> {

        @Override
        public void onSuccess(LoginEntity data) {
            // The code is checked before result, so a reply with code -1 always opens the register
            // dialog, whatever its result says.
            String result = data.getResult();

            if(data.getCode() ==-1){
                //提示注册
                regDialog.show();
                loadingDialog.dismiss();
            }
             else if ("true".equals(result) ) {
                loginEntity = data;
                //登录环信
                if(ApiUrls.IM_LOGIN_ENABLED) {
                    // The IM user id is a prefix joined to the server user id. The handler is
                    // registered first, so the loading dialog is closed later by the handler
                    // message, not here.
                    ImHelper.getInstance().setmHandler(handler).imLog(d.getInstance().getUser()+data.getData().getId());
                }else {
                    // When IM login is disabled, the login finishes at once and the loading dialog
                    // closes in this branch.
                    navigateAfterLogin();
                    loadingDialog.dismiss();
                }
            }
            else {
                // Any other reply shows the server's message as a toast and closes the loading
                // dialog.
                Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }

        }

        @Override
        public void onError() {
            // A network failure shows a toast and closes the dialog; the button is enabled again
            // in onFinish.
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }

        @Override
        public void onFinish() {
            // Enables the login button again after any outcome, even if the typed inputs no longer
            // pass isInputValid.
            loginView.setClickable(true);
            loginView.setEnabled(true);
        }
    }

}
