/*
 * Stand-in for the Hyphenate IM time formatter, written for this project from its callers.
 */
package com.hyphenate.util;

import java.util.Locale;

public class DateUtils {

    /** Milliseconds as "mm:ss", e.g. 75000 gives "01:15". */
    public static String toTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
