/*
 * Reads the trimmed text of a TextView and checks whether views are missing or blank.
 */
package com.example.zyh.sxymiaocai.utils;

import android.widget.TextView;

/**
 * TextView的工具类
 */

public class TextViewUtils {

    public static String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * Returns true at the first null view or whitespace-only text. With no arguments, it returns
     * false.
     */
    public static boolean isNull(TextView... tvs) {
        for (TextView tv : tvs) {
            if (tv == null || "".equals(getText(tv))) {
                return true;
            }
        }
        return false;
    }

}
