/*
 * Maps task state codes to Chinese display labels. Any code not listed in the switch gets an empty
 * string, so callers can show it without a null check.
 */
package com.example.zyh.sxymiaocai.download;

/**
 * 下载任务状态码对应的显示文字
 */
public class DownloadStateUtils {

    public static String getStateName(int state) {
        switch (state) {
            case 110:
                return "等待中";
            case 111:
                return "准备中";
            case 112:
                return "下载中";
            case 113:
                return "已暂停";
            case 116:
                return "已完成";
            case 117:
                return "下载出错";
            case 118:
                return "连接失败";
            case 120:
                return "存储空间不足";
            case 121:
                return "下载地址错误";
            default:
                return "";
        }
    }
}
