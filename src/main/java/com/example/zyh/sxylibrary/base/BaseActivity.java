/*
 * Registers each activity with the shared ActivityMaster for its lifetime and runs setup in a
 * fixed order: shared fields first, then the subclass layout, views and data. Launch helpers put
 * one Bundle under the "data" extra, which getData reads back. Fragment helpers commit one
 * transaction per call. An optional two-press back confirmation can close every registered
 * activity.
 */
package com.example.zyh.sxylibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.example.zyh.sxylibrary.manager.ActivityMaster;

public abstract class BaseActivity extends FragmentActivity {
    public ActivityMaster activityMaster;
    public BaseActivity activity;
    public LayoutInflater layoutInflater;
    public FragmentManager fragmentManager;
    private boolean safeExit;
    private long lastBackPressTime;
    private String exitHint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are filled before setRootView, initViews and initDatas, so subclass code in
        // those hooks can already use them.
        activity = this;
        layoutInflater = getLayoutInflater();
        fragmentManager = getSupportFragmentManager();
        activityMaster = ActivityMaster.getInstance();
        activityMaster.addActivityToMaster(this);

        // setContentView has to run before initViews, or child-view lookups in that hook find no
        // layout.
        int rootView = setRootView();
        setContentView(rootView);
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityMaster.delActivityFromMaster(this);
    }

    /**
     * 用于关闭当前的acitvity
     */
    public void killSelf(){
        finish();
    }

    /**
     * 封装启动一个界面的方法
     *
     * @param des
     * @param data
     */
    public void startActvity(Class des, Bundle data) {
        // The bundle goes under the "data" key that getData reads in the target activity.
        Intent intent = new Intent(activity, des);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * 获取 intent 中的数据
     *
     * @return
     */
    public Bundle getData() {
        Intent intent = getIntent();
        // Returns null when the starting intent carried no "data" bundle.
        Bundle data = intent.getBundleExtra("data");
        return data;
    }

    public void startService(Class des, Bundle data) {
        Intent intent = new Intent(activity, des);
        intent.putExtra("data", data);
        startService(intent);
    }

    public void sendBroadcast(Class des, Bundle data) {
        Intent intent = new Intent(activity, des);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    public void addFragment(int layout, BaseFragment f) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // BaseFragment sets the tag to its simple class name, so two fragments of one class share
        // a tag.
        transaction.add(layout, f, f.tag);
        // commit schedules the change on the main thread rather than applying it at once, and each
        // helper commits its own transaction.
        transaction.commit();
    }

    public void removeFragment(BaseFragment f) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(f);
        transaction.commit();
    }

    public void replaceFragment(int layout, BaseFragment f) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(layout, f, f.tag);
        transaction.commit();
    }

    public void hideFragment(BaseFragment f) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(f);
        transaction.commit();
    }

    public void showFragment(BaseFragment f) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(f);
        transaction.commit();
    }

    /**
     * 返回按钮的方法，在需要在点击返回之前提示的地方，加此语句
     */
    @Override
    public void onBackPressed() {
        // safeExit stays false until setSafeExit turns it on, so by default back behaves as
        // normal.
        if (safeExit) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 此方法用于在点击返回键 前 提前有的动作进行提示
     *
     * @param isNeed
     * @param hint
     */
    public void setSafeExit(boolean isNeed, String hint) {
        safeExit = isNeed;
        exitHint = hint;
    }

    private void confirmExit() {
        // 判断两次点击时间差
        long currentTime = System.currentTimeMillis();
        // Example: with lastBackPressTime 0, a press at 10000 ms shows the hint and stores 10000.
        // A second press at 11500 ms is 1500 ms later and closes all registered activities, while
        // one at 12500 ms would show the hint again.
        if ((currentTime - lastBackPressTime) >= 2 * 1000) { // 如果两次点击间隔不小于2秒，则提示
            lastBackPressTime = currentTime;
            Toast.makeText(activity, exitHint, Toast.LENGTH_SHORT).show();
        } else { // 如果两次点击间隔小于2秒，则退出应用
            activityMaster.killAll();
        }
    }

    /**
     * 用于设置该 Activity 的 view 视图
     *
     * @return
     */
    public abstract int setRootView();

    /**
     * 用于初始化控件
     */
    public abstract void initViews();

    /**
     * 用于初始化数据
     */
    public abstract void initDatas();
}
