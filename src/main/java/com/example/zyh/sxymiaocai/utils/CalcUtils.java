/*
 * Adds doubles through their decimal string forms, so 0.1 + 0.2 returns 0.3 rather than
 * 0.30000000000000004.
 */
package com.example.zyh.sxymiaocai.utils;

import java.math.BigDecimal;

/**
 * 金额精确计算
 */
public class CalcUtils {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
