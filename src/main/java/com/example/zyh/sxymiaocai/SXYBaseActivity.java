/*
 * Base for the app's screens. Before BaseActivity.onCreate runs, it fills context, the
 * ActivityManager and the preference helpers. It registers with the default EventBus only when the
 * concrete class has a public @Subscribe method, and unregisters in onDestroy.
 */
package com.example.zyh.sxymiaocai;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.example.zyh.sxylibrary.base.BaseActivity;
import com.example.zyh.sxylibrary.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 用途：应用内界面的基类，提供本地数据，并让有事件订阅方法的界面在存在期间接收事件
 */
public abstract class SXYBaseActivity extends BaseActivity {
    public PreferenceUtil prefs;
    public PreferenceUtil sharedPrefs;
    public PreferenceUtil SharedPrefs;
    public Context context;
    public ActivityManager activityManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so these fields are already filled for anything the base
        // onCreate runs.
        context = this;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        prefs = new PreferenceUtil(this);
        // Three field names for one PreferenceUtil object.
        sharedPrefs = prefs;
        SharedPrefs = prefs;
        super.onCreate(savedInstanceState);
        // EventBus.register throws when a class has no public @Subscribe method, hence the
        // reflective check; isRegistered prevents a double registration.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean hasSubscriber() {
        // getMethods lists public methods, inherited ones included, so a subscriber declared in a
        // superclass also counts and non-public ones are not seen.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initDatas() {
    }
}
