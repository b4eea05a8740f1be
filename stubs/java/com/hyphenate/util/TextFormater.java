/*
 * Stand-in for the Hyphenate IM size formatter, written for this project from its callers.
 */
package com.hyphenate.util;

import java.util.Locale;

public class TextFormater {

    /** Bytes as B, KB, MB or GB, e.g. 1536 gives "1.50KB". */
    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.CHINA, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
