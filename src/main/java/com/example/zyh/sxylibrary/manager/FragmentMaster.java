/*
 * Process-wide list of Fragment instances that callers add and remove; the class offers no way to
 * read the list back.
 */
package com.example.zyh.sxylibrary.manager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：记录创建着的 Fragment
 */
public class FragmentMaster {
    private static FragmentMaster instance;
    /**
     * Holds strong references until removal. remove drops only the first matching entry, so a
     * fragment added twice needs two removals.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public static synchronized FragmentMaster getInstance() {
        if (instance == null) {
            instance = new FragmentMaster();
        }
        return instance;
    }

    public void addFragToMaster(Fragment fragment) {
        fragments.add(fragment);
    }

    public void delFragFromMaster(Fragment fragment) {
        fragments.remove(fragment);
    }
}
