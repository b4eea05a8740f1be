/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and epoch milliseconds in the device's default time
 * zone.
 */
package com.example.zyh.sxymiaocai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间（yyyy-MM-dd HH:mm:ss）与毫秒值互转
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long parseTime(String time) {
        // Creates a new formatter on each call, because SimpleDateFormat keeps mutable state
        // between uses.
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            // Text that does not match the pattern raises an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public static String formatMillis(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }
}
