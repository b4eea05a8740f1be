/*
 * Thin wrapper over one private SharedPreferences file. Every instance opens the same file, so
 * values saved through one are visible through all.
 */
package com.example.zyh.sxylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用途：保存在 SharedPreferences 中的键值数据，没有的键返回空字符串
 */
public class PreferenceUtil {
    private static final String NAME = "sxy_prefs";
    private SharedPreferences preferences;

    public PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getData(String key) {
        // A missing key returns the empty-string default rather than null.
        return preferences.getString(key, "");
    }

    public void saveData(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is written;
        // clearData does the same.
        preferences.edit().putString(key, value).commit();
    }

    public void clearData() {
        preferences.edit().clear().commit();
    }
}
