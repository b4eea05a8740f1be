/*
 * Mirrors BaseActivity for fragments. On view creation it caches its host and managers, inflates
 * the subclass layout, registers with the shared FragmentMaster until onDestroy, then runs
 * initViews and initDatas. Its launch helpers go through the host activity and use the same "data"
 * extra key.
 */
package com.example.zyh.sxylibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zyh.sxylibrary.manager.FragmentMaster;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public FragmentMaster fragmentMaster;
    public BaseActivity activity;
    public LayoutInflater layoutInflater;
    public FragmentManager fragmentManager;
    public String tag = "xx";

    public BaseFragment() {
        // Replaces the "xx" default with the simple class name, which BaseActivity's fragment
        // helpers use as the transaction tag.
        tag = this.getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        layoutInflater = activity.getLayoutInflater();
        fragmentManager = getFragmentManager();
        int rootView_ = setRootView();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(rootView_, container, false);
        fragmentMaster = FragmentMaster.getInstance();
        fragmentMaster.addFragToMaster(this);
        initViews();
        initDatas();
        return rootView;
    }

    /**
     * 用于销毁当前的fragment
     */
    public void killSelf() {
        // Uses the manager cached in onCreateView, so calling this before the view exists hits a
        // null manager.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * 封装启动一个界面的方法
     *
     * @param des
     * @param data
     */
    public void startActvity(Class des, Bundle data) {
        Intent intent = new Intent(activity, des);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    public void startService(Class des, Bundle data) {
        Intent intent = new Intent(activity, des);
        intent.putExtra("data", data);
        activity.startService(intent);
    }

    public void sendBroadcast(Class des, Bundle data) {
        Intent intent = new Intent(activity, des);
        intent.putExtra("data", data);
        activity.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentMaster.delFragFromMaster(this);
    }

    public abstract int setRootView();

    public abstract void initViews();

    public abstract void initDatas();

}
