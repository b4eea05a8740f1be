package com.tencent.rtmp;

/**
 * Stand-in for com.tencent.rtmp.TXLivePlayConfig, written for this project from its callers.
 */
public class TXLivePlayConfig {

    private float cacheTime;

    public void setCacheTime(float seconds) {
        cacheTime = seconds;
    }
}
