/*
 * Second entry point to the ActivityMaster singleton; both return the same instance, so
 * registrations are shared.
 */
package com.example.zyh.sxylibrary.util;

import com.example.zyh.sxylibrary.manager.ActivityMaster;

/**
 * 用途：打开着的界面的记录，与 ActivityMaster 是同一份
 */
public class ActivityStack {

    public static ActivityMaster getInstance() {
        return ActivityMaster.getInstance();
    }
}
