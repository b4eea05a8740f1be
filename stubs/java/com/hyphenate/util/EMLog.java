/*
 * Stand-in for the Hyphenate IM logger, written for this project from its callers.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
