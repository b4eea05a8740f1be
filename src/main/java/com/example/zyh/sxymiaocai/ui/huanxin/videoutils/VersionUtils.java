/*
 * Each check compares the running SDK level with one release and returns true on that release or
 * any later one.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.videoutils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
