/*
 * Settings screen backed by the base class prefs store: two switches persist "yes" or "no" under
 * "dakaikan" and "dakaidown", and initDatas restores them along with the total cache size and the
 * app version. Clicks clear the cache, open AboutActivity or SecureActivity, confirm logout
 * through a dialog, or start VersionUpdateService. The update entry and the red dot both read the
 * "isNewVersion" flag, which onResume rechecks on every return. Logout sends a server request,
 * then clears prefs and finishes.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.service.VersionUpdateService;
import com.example.zyh.sxymiaocai.utils.CacheUtil;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;
import com.hyphenate.easeui.glide.a_2;

/**
 * 设置界面
 */
public class ShezhiActivity extends SXYBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Mirrors the "dakaikan" preference; onCheckedChanged writes every change straight back.
     */
    private Switch wifiWatchSwitch;
    private Switch wifiDownloadSwitch;
    private TextView secureView;
    private FrameLayout clearCacheLayout;
    private TextView aboutView;
    private TextView logoutView;
    private TextView cacheSizeText;
    private TextView titleText;
    private ImageView backButton;
    private TextView versionText;
    private FrameLayout versionUpdateLayout;
    /**
     * Visible only while the "isNewVersion" preference equals "true".
     */
    private ImageView redPointView;

    @Override
    public int setRootView() {
        return R.layout.activity_shezhi;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        wifiWatchSwitch = (Switch) findViewById(R.id.switch_wifikan_shezhi_acti);
        wifiDownloadSwitch = (Switch) findViewById(R.id.switch_wifidown_shezhi_acti);
        secureView = (TextView) findViewById(R.id.tv_secure_shezhi_acti);
        clearCacheLayout = (FrameLayout) findViewById(R.id.fl_clear_cache_shezhi);
        versionUpdateLayout = (FrameLayout) findViewById(R.id.version_update);
        aboutView = (TextView) findViewById(R.id.tv_about_shezhi_acti);
        logoutView = (TextView) findViewById(R.id.tv_tuichu_shezhi_acti);
        cacheSizeText = (TextView) findViewById(R.id.tv_cachedata_shezhi_acti);
        redPointView = (ImageView) findViewById(R.id.setting_redpoint);
        versionText = (TextView) findViewById(R.id.version);
        titleText.setText("设置");
        backButton.setOnClickListener(this);
        secureView.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        // If the base class runs initDatas after this, each setChecked there that changes state
        // re-enters onCheckedChanged and writes back the value just read, so prefs stay unchanged.
        wifiWatchSwitch.setOnCheckedChangeListener(this);
        wifiDownloadSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        String kan = prefs.getData("dakaikan");
        // Calling "yes".equals keeps a missing preference from throwing; any value other than
        // "yes", null included, leaves the switch unchecked.
        if ("yes".equals(kan)) {
            wifiWatchSwitch.setChecked(true);
        } else {
            wifiWatchSwitch.setChecked(false);
        }
        String down = prefs.getData("dakaidown");
        if ("yes".equals(down)) {
            wifiDownloadSwitch.setChecked(true);
        } else {
            wifiDownloadSwitch.setChecked(false);
        }
        // A failure to size the cache is only logged, and the label keeps its layout text.
        try {
            String cacheStr = CacheUtil.getTotalCacheSize(activity);
            cacheSizeText.setText(cacheStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String version = DeviceInfo.getVersion();
            // Displayed as "V" followed by whatever getVersion returns; if that throws, the label
            // keeps its layout text.
            versionText.setText("V" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than initDatas, so a flag set while this screen was in the
        // background shows on return.
        String updateResult = prefs.getData("isNewVersion");
        if ("true".equals(updateResult)) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_clear_cache_shezhi:
                // The size is measured again after clearing so the label shows what remains; the
                // success toast appears even if that measurement throws.
                CacheUtil.clearAllCache(activity);
                try {
                    String cacheString = CacheUtil.getTotalCacheSize(activity);
                    cacheSizeText.setText(cacheString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, "清除成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_about_shezhi_acti:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.tv_secure_shezhi_acti:
                startActivity(new Intent(activity, SecureActivity.class));
                break;
            case R.id.tv_tuichu_shezhi_acti:
                // The dialog is a final local so both button listeners can close it.
                final Dialog dialog = new Dialog(activity, R.style.dialog);
                dialog.setContentView(R.layout.dialog_logout_notice);
                dialog.show();
                TextView cancleLogoutView = (TextView) dialog.findViewById(R.id.tv_cancle_logout_dialog);
                TextView goLogoutView = (TextView) dialog.findViewById(R.id.tv_go_logout_dialog);
                cancleLogoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                goLogoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // logout reads "uid" from prefs while building its request, so it has
                            // to run before prefs.clearData; any exception it throws is ignored,
                            // so the local logout still happens.
                            logout();
                        } catch (Exception e) {
                        }
                        dialog.cancel();
                        // Wipes every stored preference, including the switch states and the
                        // update flag, not only the login data.
                        prefs.clearData();
                        a_2.getInstance().clearImageAllCache(activity);
                        killSelf();
                    }
                });
                break;
            case R.id.version_update:
                String result = prefs.getData("isNewVersion");
                // Only the exact string "true" counts as a pending update.
                if ("true".equals(result)) {
                    // isDownloading is a static flag on the service, so a second tap during a
                    // download only shows a toast, and break leaves the switch without starting
                    // another service.
                    if (VersionUpdateService.isDownloading) {
                        Toast.makeText(activity, "您已经在下载最新版本，请不要重复操作！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String url = prefs.getData("updateUrl");
                    Bundle bundle = new Bundle();
                    // The URL saved under "updateUrl" reaches the service under the key
                    // "versionUrl".
                    bundle.putString("versionUrl", url);
                    startService(VersionUpdateService.class, bundle);
                } else {
                    Toast.makeText(activity, "当前版本已经是最新的哦！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //退出登录
    public void logout() {
        // The server identifies the session by the stored "uid".
        RequestParams2 params = new RequestParams2();
        params.addParam("userid", prefs.getData("uid"));
        HttpRequest request = new HttpRequest(true, ApiUrls.LOGOUT, params, new ResponseCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                // SXYApplication.endCall runs only when the server responds successfully; onError
                // and onFinish do nothing.
                SXYApplication.endCall();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
        request.doNet();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each switch writes its state immediately, so no save step is needed when leaving.
        switch (compoundButton.getId()) {
            case R.id.switch_wifikan_shezhi_acti:
                if (b) {
                    prefs.saveData("dakaikan", "yes");
                } else {
                    prefs.saveData("dakaikan", "no");
                }
                break;
            case R.id.switch_wifidown_shezhi_acti:
                if (b) {
                    prefs.saveData("dakaidown", "yes");
                } else {
                    prefs.saveData("dakaidown", "no");
                }
                break;
        }
    }
}
