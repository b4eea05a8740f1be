/*
 * Process-wide registry of Activity instances. Callers register with addActivityToMaster and
 * deregister with delActivityFromMaster, and killAll finishes every registered one and empties the
 * list.
 */
package com.example.zyh.sxylibrary.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：记录打开着的界面，可一次关闭全部
 */
public class ActivityMaster {
    private static ActivityMaster instance;
    /**
     * Only getInstance is synchronized; the add, remove, get and kill methods take no lock.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityMaster getInstance() {
        if (instance == null) {
            instance = new ActivityMaster();
        }
        return instance;
    }

    public void addActivityToMaster(Activity activity) {
        activities.add(activity);
    }

    public void delActivityFromMaster(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Activity> getActivityList() {
        return activities;
    }

    public void killAll() {
        // Loops over a snapshot, so removals made while finishing cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
