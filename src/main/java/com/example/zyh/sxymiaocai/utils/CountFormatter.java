/*
 * Formats a count as a Chinese view or sign-up label, switching to units of ten thousand with one
 * decimal from 10000 up.
 */
package com.example.zyh.sxymiaocai.utils;

import java.math.BigDecimal;

public class CountFormatter {

    public static String wanji(long count) {
        if (count >= 10000) {
            // Half-up rounding to one place, e.g. 12345 gives "1.2".
            return new BigDecimal(count / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "万人观看";
        }
        return count + "人观看";
    }
    public static String wanjiLive(long count) {
        if (count >= 10000) {
            return new BigDecimal(count / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "万人报名";
        }
        return count + "人报名";
    }
}
