package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for com.tencent.rtmp.ITXLivePlayListener, written for this project from its callers.
 */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
