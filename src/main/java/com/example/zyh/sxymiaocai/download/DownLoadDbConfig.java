/*
 * Builds a fresh xUtils database config on each call from the phone number saved in preferences,
 * so switching accounts switches the database file.
 */
package com.example.zyh.sxymiaocai.download;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.SXYApplication;

import org.xutils.DbManager;

/**
 * 下载与搜索历史数据库配置：每个账号一个库 "downvideo"+手机号，版本 3
 */
public class DownLoadDbConfig {

    public static DbManager.DaoConfig getConfig() {
        // The phone is read at every call, not cached.
        String phone = new PreferenceUtil(SXYApplication.appContext2).getData("phone");
        return new DbManager.DaoConfig()
                .setDbName("downvideo" + phone)
                .setDbVersion(3);
    }
}
