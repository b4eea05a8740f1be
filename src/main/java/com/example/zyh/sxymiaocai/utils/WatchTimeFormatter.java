package com.example.zyh.sxymiaocai.utils;

/**
 * 观看时长（秒）格式化，如 "已观看1小时2分3秒"
 */
public class WatchTimeFormatter {

    public static String format(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        StringBuilder sb = new StringBuilder("已观看");
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(secs).append("秒");
        return sb.toString();
    }
}
