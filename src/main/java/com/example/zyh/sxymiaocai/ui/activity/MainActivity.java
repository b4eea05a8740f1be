/*
 * Home screen hosting five tab fragments in one container. initViews adds them all and hides them,
 * and showTab hides every other tab before showing the chosen one, so fragments keep their state
 * between switches. The opening tab comes from intent extras, both at start and when the activity
 * receives a new intent. The activity also listens on EventBus for unread counts and a no-user
 * signal, and checks the server once at start-up for a newer version.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LocationPopupWindow;
import com.example.zyh.sxymiaocai.ui.dialog.UpdateDialog;
import com.example.zyh.sxymiaocai.ui.entity.VersionResponse;
import com.example.zyh.sxymiaocai.ui.fragment.CourseFragment;
import com.example.zyh.sxymiaocai.ui.fragment.HomeFragment;
import com.example.zyh.sxymiaocai.ui.fragment.MyFragment;
import com.example.zyh.sxymiaocai.ui.fragment.ZhiboFragment;
import com.example.zyh.sxymiaocai.ui.huanxin.fragment.ConsultFragment;
import com.example.zyh.sxymiaocai.ui.service.VersionUpdateService;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;
import com.example.zyh.sxymiaocai.utils.VersionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：首页、课程、直播、咨询、我的五个标签，切换时隐藏和显示对应的 Fragment
 */
public class MainActivity extends SXYBaseActivity implements View.OnClickListener {
    /** 当前显示的标签页 */
    public static BaseFragment currentFragment;
    /** 咨询页顶部显示的城市 */
    public TextView locationText;
    /** 首页和课程页顶部的搜索入口 */
    private View searchImage;
    /**
     * Parallel arrays: tabs[i] is the button for fragments[i], in the order Home, Course, Zhibo,
     * Consult, My. showTab and onClick rely on equal length and order.
     */
    private BaseFragment[] fragments;
    private TextView[] tabs;
    /**
     * Unread-message badge, updated by event 11.
     */
    private TextView badgeText;
    /** 上次回到主界面时登录的用户 */
    private String uid = "";

    @Override
    public int setRootView() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        locationText = (TextView) findViewById(R.id.tv_location_main);
        searchImage = findViewById(R.id.imgv_search_main);
        // 启动时显示保存的城市，截断方式与咨询页相同
        String city = prefs.getData("city");
        if (city != null && !"".equals(city)) {
            // Names longer than four characters show the first four followed by "..."; for
            // example, a six-character city shows four characters then "...".
            locationText.setText(city.length() > 4 ? city.substring(0, 4) + "..." : city);
        }
        locationText.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        badgeText = (TextView) findViewById(R.id.tv_badge_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_home_main), (TextView) findViewById(R.id.tv_course_main),
                (TextView) findViewById(R.id.tv_zhibo_main), (TextView) findViewById(R.id.tv_consult_main),
                (TextView) findViewById(R.id.tv_my_main)};
        fragments = new BaseFragment[]{new HomeFragment(), new CourseFragment(), new ZhiboFragment(),
                new ConsultFragment(), new MyFragment()};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // All five are added up front and hidden, so switching only toggles visibility.
        for (BaseFragment fragment : fragments) {
            addFragment(R.id.fl_content_main, fragment);
            hideFragment(fragment);
        }
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // showTab indexes fragments and tabs, so it needs initViews to have filled them first.
        showTab(tabOf(getIntent()));
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent instead of the one that first
        // started the activity.
        setIntent(intent);
        showTab(tabOf(intent));
        // 回到主界面时（登录、退出之后）用户身份若已变化，让“我的”页更新
        if (!uid.equals(prefs.getData("uid"))) {
            // Sticky post, so a subscriber that registers later still receives the last such
            // event.
            EventBus.getDefault().postSticky(new BindingEvent(18));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onNewIntent, so the comparison there sees the uid recorded before
        // the other screen ran and can detect a login or logout made elsewhere.
        uid = prefs.getData("uid");
    }

    /**
     * 启动方要求显示的标签：course=go_course 课程，zbcourse=go_zbcourse 直播，其它为首页
     */
    private int tabOf(Intent intent) {
        // When both extras are set, course wins.
        if ("go_course".equals(intent.getStringExtra("course"))) {
            return 1;
        }
        if ("go_zbcourse".equals(intent.getStringExtra("zbcourse"))) {
            return 2;
        }
        return 0;
    }

    /**
     * For example, showTab(3) selects the fourth button, hides the other visible fragments, shows
     * ConsultFragment, shows the city text and hides the search entry.
     */
    private void showTab(int index) {
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            // Only visible fragments are hidden, which avoids redundant hide calls.
            if (i != index && !fragments[i].isHidden()) {
                hideFragment(fragments[i]);
            }
        }
        // currentFragment is static, so it keeps the last shown tab until the next showTab, even
        // across activity instances.
        currentFragment = fragments[index];
        showFragment(fragments[index]);
        locationText.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        searchImage.setVisibility(index <= 1 ? View.VISIBLE : View.GONE);
        // 标签靠隐藏和显示切换，“我的”页的 onResume 不再运行：显示它时由这里刷新（没有用户时转到登录）
        if (index == 4) {
            ((MyFragment) fragments[4]).reFreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // The search, city and tab checks are not exclusive; after the first two, the loop still
        // runs but matches no tab.
        if (v == searchImage) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("searchCourse", true);      //true为搜索课程，false为搜索文章
            startActvity(NewSearchActivity.class, bundle);
        } else if (v == locationText) {
            // locationText only supplies the window token; Gravity.BOTTOM places the popup at the
            // bottom of the window.
            new LocationPopupWindow(activity).showAtLocation(locationText, Gravity.BOTTOM, 0, 0);
        }
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
            }
        }
    }

    /**
     * 11：“我的”页更新了未读消息数；28：“我的”页没有登录的用户
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindingEvent event) {
        // Other actions are ignored.
        switch (event.getAction()) {
            case 11:
                int count = 0;
                try {
                    // A missing or non-numeric isNotLookMsg leaves count at 0, which hides the
                    // badge.
                    count = Integer.parseInt(prefs.getData("isNotLookMsg"));
                } catch (NumberFormatException e) {
                }
                badgeText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // Counts above 99 display as 99+; for example, 150 shows 99+.
                badgeText.setText(count > 99 ? "99+" : "" + count);
                break;
            case 28:
                // Switches to Home first, so the My tab is no longer showing when the user comes
                // back from the login screen.
                showTab(0);
                startActivity(new Intent(activity, LoginActivity.class));
                break;
        }
    }

    /**
     * 检查新版本：有新版本时记下 isNewVersion，并在需要提醒时弹出更新对话框
     */
    private void checkVersion() {
        RequestParams2 params = new RequestParams2();
        // Sends the installed version to the server with the request.
        params.addParam("versionid", DeviceInfo.getVersion());
        new HttpRequest(true, ApiUrls.VERSION_URL, params, new ResponseCallback<VersionResponse>() {
            @Override
            public void onSuccess(VersionResponse response) {
                // Gives up silently unless result is the string "true" and at least one version
                // item is present; only the first item is used.
                if (!"true".equals(response.getResult()) || response.getData() == null
                        || response.getData().getPage() == null || response.getData().getPage().isEmpty()) {
                    return;
                }
                final VersionResponse.Data.VersionItem item = response.getData().getPage().get(0);
                // newer is true when compareVersion returns a positive value for the server
                // version against the installed one.
                boolean newer = VersionUtils.compareVersion(item.getPversion().trim(), DeviceInfo.getVersion()) > 0;
                // Saved as the string "true" or "false".
                prefs.saveData("isNewVersion", "" + newer);
                // parseBoolean ignores case and gives false for anything other than true,
                // including an empty value.
                boolean forced = Boolean.parseBoolean(item.getPforcetype().trim());
                // The dialog appears when the version is newer and either the update is forced or
                // isNotifyUpdate is not the exact string "false". A missing value therefore counts
                // as allowing the reminder.
                if (newer && (forced || !"false".equals(prefs.getData("isNotifyUpdate")))) {
                    new UpdateDialog(activity, response, false).setOnUpdateClickListener(new UpdateDialog.OnUpdateListener() {
                        @Override
                        public void onUpdate() {
                            // Skipped while a download is flagged, so repeated taps do not start
                            // the update service twice.
                            if (!VersionUpdateService.isDownloading) {
                                Bundle bundle = new Bundle();
                                bundle.putString("versionUrl", item.getPinstallurl().trim());
                                startService(VersionUpdateService.class, bundle);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
            }
        }).doNet();
    }
}
