/*
 * Hosts the login screen: a dynamic-login fragment shown first, an account-login fragment, a link
 * to registration, and WeChat login. Static flags read from the starting intent in initDatas
 * decide, in confirmExit, where the user goes once login succeeds. The WeChat path runs onClick,
 * then getPlatformInfo, then wechatAuthListener, then loginWithWechat, which posts to LOGIN_URL
 * with LoginCallback. LoginCallback either sends an unregistered user to BindPhoneActivity, or
 * keeps the returned entity and calls confirmExit, directly or through handler after an IM login.
 * confirmExit posts BindingEvent 34, the same action on which killAc closes this page.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.example.zyh.sxymiaocai.ui.entity.SelectEntity;
import com.example.zyh.sxymiaocai.ui.fragment.DongtailoginFragment;
import com.example.zyh.sxymiaocai.ui.fragment.ZhanghaologinFragment;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.example.zyh.sxymiaocai.utils.UserDataSaver;
import com.hyphenate.easeui.d;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends SXYBaseActivity implements View.OnClickListener {
    public static String lastSource = "";
    /**
     * These flags are static, so their values outlive this instance. initDatas overwrites them and
     * selectedEntity from each new starting intent; a missing extra gives false, or null for the
     * entity.
     */
    public static boolean fromDialog;
    public static boolean isTehui;
    public static boolean isNormal;
    public static boolean isShipin;
    /**
     * Needed only when isGoWvActi is set: confirmExit reads its page path and passes it on as the
     * entity extra.
     */
    public static SelectEntity.SEntity selectedEntity;
    public static boolean isGoWvActi;

    private ImageView imageBack;
    private TextView titleText;
    private TextView accountTab;
    private TextView dynamicTab;
    private View loginBg;

    /**
     * Both fragments are created once per activity and are reused each time a tab swaps them into
     * fl_login_acti.
     */
    private ZhanghaologinFragment accountFragment = new ZhanghaologinFragment();
    private DongtailoginFragment dynamicFragment = new DongtailoginFragment();

    private TextView regText;

    private LoadingDialog loadingDialog;

    private String deviceToken;
    private String openId;
    private ImageView wechatImage;
    private String nickname;

    /**
     * Set by LoginCallback before confirmExit runs. confirmExit hands it to UserDataSaver, so
     * confirmExit must not run before a successful login response.
     */
    private  LoginEntity loginEntity;

    /**
     * Receives messages from the IM login started in LoginCallback: what 1 finishes the login
     * through confirmExit and what 2 reports a timeout. Both close the loading dialog.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    confirmExit();
                    loadingDialog.dismiss();
                    break;
                case 2:
                    Toast.makeText(activity,"登陆超时,请重试",Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void initViews() {
        imageBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        accountTab = (TextView) findViewById(R.id.tv_zhanghao_login_acti);
        dynamicTab = (TextView) findViewById(R.id.tv_dongtai_login_acti);
        loginBg = findViewById(R.id.login_bg);
        regText = (TextView) findViewById(R.id.tv_goreg);
        wechatImage= (ImageView) findViewById(R.id.img_wechat_log);
        titleText.setText("共享财税登录");//标题文字
        addFragment(R.id.fl_login_acti, dynamicFragment);//加载页面
        accountTab.setOnClickListener(this);
        dynamicTab.setOnClickListener(this);
        regText.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();//调用父类的initDatas
        loadingDialog = new LoadingDialog(activity, "");
        deviceToken = prefs.getData("deviceToken");//推送的registrationId取到
        // The push registration id is taken from the push agent only when none was saved in prefs.
        // It is sent as deviceToken with the WeChat login.
        if ("".equals(deviceToken)) {
            deviceToken = PushAgent.getInstance(SXYApplication.appContext2).getRegistrationId();
        }
        Intent intent = getIntent();
        if (intent != null) {
            fromDialog = intent.getBooleanExtra("fromDialog", false);
            isTehui = intent.getBooleanExtra("isTehui", false);
            isNormal = intent.getBooleanExtra("isNormal", false);
            isShipin= intent.getBooleanExtra("isShipin",false);
            isGoWvActi=intent.getBooleanExtra("isGoWvActi",false);//是不是要去webview页面

            selectedEntity = (SelectEntity.SEntity) intent.getSerializableExtra("entity");//webview活动用户需要的
        }
        UMShareConfig config=new UMShareConfig();
        // Set before any getPlatformInfo call in onClick, so that call asks for authorization
        // along with the user info.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        SXYApplication.endCall();//挂断
    }

    @Override
    protected void onRestart() {
        // getData comes from the base class. When it holds a username and password, they prefill
        // the account fragment; a missing key becomes an empty string.
        Bundle bundle = getData();
        if (bundle != null) {
            String username = bundle.getString("username", "");
            String password = bundle.getString("password", "");
            if (accountFragment != null) {
                accountFragment.setUserNameAndPwd(username, password);//给账号登录赋值
            }

        }
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_wechat_log:
                // Without WeChat installed, the user only sees a toast and no authorization
                // starts.
                if(!UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.WEIXIN)){
                    Toast.makeText(activity,"当前设备未安装微信!",Toast.LENGTH_SHORT).show();
                    return;
                }
                UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, wechatAuthListener);
                break;
            case R.id.imgv_back_title_layout:
                // When the page was opened from a dialog, back goes to MainActivity with
                // tuichu=yes. Otherwise the showmy and showzixun flags are set to false before
                // this page closes.
                if (fromDialog) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("tuichu", "yes");
                    startActivity(intent);
                } else {
                    prefs.saveData("showmy", "false");
                    prefs.saveData("showzixun", "false");
                    killSelf();
                }
                break;
            case R.id.tv_dongtai_login_acti:
                replaceFragment(R.id.fl_login_acti, dynamicFragment);
                // loginBg's selected state records the active tab, true for account login, and
                // tv_goreg reads it to pick which fragment supplies the phone.
                loginBg.setSelected(false);
                // The active tab's text is 0xFF8256 and the inactive one's is 0x999999; the
                // account case below mirrors this.
                dynamicTab.setTextColor(Color.rgb(0xFF, 0x82, 0x56));//字体颜色
                accountTab.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                break;
            case R.id.tv_goreg:
                Bundle data = new Bundle();
                // Account login passes both phone and password to registration; dynamic login has
                // only a phone to pass.
                if (loginBg.isSelected()) {
                    data.putString("phone", accountFragment.getPhone());
                    data.putString("pwd", accountFragment.getPwd());
                } else {
                    data.putString("phone", dynamicFragment.getPhone());
                }
                startActvity(RegisterActivity.class, data);
                break;
            case R.id.tv_zhanghao_login_acti:
                replaceFragment(R.id.fl_login_acti, accountFragment);
                loginBg.setSelected(true);
                accountTab.setTextColor(Color.rgb(0xFF, 0x82, 0x56));
                dynamicTab.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePage(BindingEvent event) {
        // Action 44 closes the login page; killAc handles action 34.
        if (event.getAction() == 44) {
            killSelf();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the same routing as the title back arrow.
        super.onBackPressed();
        if (fromDialog) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("tuichu", "yes");
            startActivity(intent);
        } else {
            prefs.saveData("showmy", "false");
            prefs.saveData("showzixun", "false");
            killSelf();
        }
   }

    private void loginWithWechat(Map<String,String> data){
            //组装提交的参数
        RequestParams2 params = new RequestParams2();
        params.addParam("flag", "dt");
        params.addParam("device", "android");
        params.addParam("deviceToken", deviceToken);
        // The unionid from the authorization map becomes openId. If it is null or empty, no
        // request is sent and no loading dialog appears.
        this.openId = data.get("unionid");
        if (openId != null && !"".equals(openId)) {
            nickname=data.get("name");
            params.addParam("openId", openId);
            params.addParam("sysVersion", android.os.Build.VERSION.RELEASE);
            // devVersion joins maker and model with three dashes, so maker M and model X give
            // M---X.
            params.addParam("devVersion", android.os.Build.MANUFACTURER + "---" + android.os.Build.MODEL);
            //直接登录
            new HttpRequest(true, ApiUrls.LOGIN_URL, params, new LoginCallback()).doNet();
            loadingDialog.show();
        } else {
            return;
        }
    }

    private  void confirmExit(){
        //登录成功后处理
        UserDataSaver userDataSaver=new UserDataSaver(prefs,loginEntity);
        // Saves loginEntity's data through prefs before any branch navigates away.
        userDataSaver.saveDate();
        // fromDialog and isNormal take priority and just close this page. Otherwise isTehui,
        // isShipin and isGoWvActi are checked in that order, and only the first true one acts.
        if(fromDialog||isNormal){
            activity.finish();//关闭登录页面即可
        }else{
            if(isTehui){
                // The prefs flag records the successful login for the tehui case; isShipin below
                // does the same under its own key.
                prefs.saveData("login_success_tehui","yes");
                activity.finish();
            }else if(isShipin){
                prefs.saveData("login_success_shipin","yes");
                activity.finish();
            }else if(isGoWvActi){
                //webview活动
                Intent intent=new Intent();
                String className = selectedEntity.getPagePath();
                // Only a page path starting with the app package is started by class name. Any
                // other path, or null, opens WebViewActivity, and both routes get selectedEntity
                // as the entity extra.
                if (className != null && className.startsWith("com.example.zyh.sxymiaocai")) {
                    intent.setClassName(activity, className);
                } else {
                    intent.setClass(activity, WebViewActivity.class);
                }
                intent.putExtra("entity", selectedEntity);
                startActivity(intent);
                activity.finish();
            }
            else{
                // Unlike the other branches, this one does not call finish here; killAc handles
                // the action 34 posted below.
                startActivity(new Intent(activity, MainActivity.class));
            }
        }
        ShareCodeLoader.getShareCode();//获取分享码
        // Posted after every branch, including those that already called finish.
        EventBus.getDefault().post(new BindingEvent(34));
    }

    private class LoginCallback extends ResponseCallback<LoginEntity> {

        @Override
        public void onSuccess(LoginEntity entity) {
            if ("true".equals(entity.getResult())) {
                if(entity.getData()==null){
                    //点击微信登录成功但是没有注册,就应该跳到绑定手机界面
                    Bundle bundle=new Bundle();
                    // The openId and nickname kept by loginWithWechat go to BindPhoneActivity in
                    // the bundle, and confirmExit is skipped.
                    bundle.putString("openId",openId);
                    bundle.putString("nickname",nickname);
                    startActvity(BindPhoneActivity.class,bundle);
                    return;
                }
                loginEntity = entity;//把登陆成功返回的实体保存起来
                // With IM enabled, confirmExit waits for handler's message 1. The IM login id is
                // the user id appended to d.getInstance().getUser().
                if (ApiUrls.IM_ENABLED) {
                    ImHelper.getInstance().setmHandler(handler).imLog(d.getInstance().getUser()+entity.getData().getId());
                }else{
                    confirmExit();
                }

            } else {
                // A non-true result closes the loading dialog and shows a failure toast. onFinish
                // does nothing, so the failure and error paths close the dialog themselves.
                loadingDialog.dismiss();
                Toast.makeText(LoginActivity.this.activity, "登录失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
            loadingDialog.dismiss();
            Toast.makeText(LoginActivity.this.activity, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

    UMAuthListener wechatAuthListener= new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Only a non-empty map starts the server login; errors and cancels are ignored.
            if (map != null&&map.size()>0) {
                loginWithWechat(map);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void killAc(BindingEvent event) {
        if (event.getAction() == 34) {
            killSelf();
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API held for this activity.
        UMShareAPI.get(this).release();
    }
    /**
     * Runs an explicit authorization. An empty result falls back to getPlatformInfo with
     * wechatAuthListener, and a non-empty one goes straight to loginWithWechat.
     */
    private void startWechatAuth(){
        UMShareConfig config=new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (map == null||map.size()==0) {
                    UMShareConfig config=new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(LoginActivity.this).setShareConfig(config);
                    UMShareAPI.get(LoginActivity.this.activity).getPlatformInfo(LoginActivity.this.activity, SHARE_MEDIA.WEIXIN, wechatAuthListener);
                } else {
                    loginWithWechat(map);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }
}
