/*
 * Publishes the application context in a static field at startup and lazily builds one shared
 * three-thread pool for background work. It also carries an activity, a fragment and a bundle that
 * any code holding the application can set and read.
 */
package com.example.zyh.sxylibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BaseApplication extends MultiDexApplication {
    public static Context appContext;
    private static Executor executor;
    private BaseActivity baseActivity;
    private BaseFragment baseFragment;
    private Bundle bundle;

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public BaseFragment getBaseFragment() {
        return baseFragment;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 功能：用来管理异步任务的方法
     */
    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (BaseApplication.class) {
                // The second null check inside the lock keeps two racing callers from each
                // creating a pool.
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(3);
                }
            }
        }
        return executor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // HttpRequest reads this context when it is constructed, so requests must be created after
        // this method runs.
        appContext = getApplicationContext();
    }
}
