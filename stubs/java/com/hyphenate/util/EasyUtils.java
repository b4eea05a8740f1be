/*
 * Stand-in for the Hyphenate IM activity helper, written for this project from its callers.
 */
package com.hyphenate.util;

import android.app.Activity;

public class EasyUtils {

    /** True when the activity is the only one in its task (it is the root and in front). */
    public static boolean isSingleActivity(Activity activity) {
        return activity != null && activity.isTaskRoot();
    }
}
