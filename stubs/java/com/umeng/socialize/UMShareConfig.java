package com.umeng.socialize;

/**
 * Stand-in for com.umeng.socialize.UMShareConfig, written for this project from its callers.
 */
public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
