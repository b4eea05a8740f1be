/*
 * Compares two dot-separated numeric version strings one segment at a time, returning 1, -1 or 0.
 */
package com.example.zyh.sxymiaocai.utils;

/**
 * 版本号比较工具
 */

public class VersionUtils {
    /*
     * 比较两个版本号的大小
     * 前者大则返回一个正数，后者大返回一个负数，相等则返回0。
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        // Each segment goes through Integer.parseInt, so a non-numeric segment throws
        // NumberFormatException. Leading zeros are ignored, so "1.01" equals "1.1".
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        int i = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;

        while(i < minLen
                && (diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i])) == 0) {
            i++;
        }

        if (diff != 0) {
            return diff > 0 ? 1 : -1;
        } else {
            // When the shared prefix is equal, extra trailing segments decide only if one is
            // nonzero: "1.0.0" equals "1.0", but "1.0.2" is greater than "1.0".
            for(int j = i; j < version1Array.length; j++) {
                if (Integer.parseInt(version1Array[j]) > 0) {
                    return 1;
                }
            }
            for(int j = i; j < version2Array.length; j++) {
                if (Integer.parseInt(version2Array[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        }
    }
}
