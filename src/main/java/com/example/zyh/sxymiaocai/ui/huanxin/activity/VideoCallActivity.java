package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.widget.FrameLayout;

import com.example.zyh.sxymiaocai.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMCallSurfaceView;

/**
 * Video call with the IM user in extra "username": as VoiceCallActivity, plus the other side's
 * picture full screen and the own camera picture in a small corner view.
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    public int setRootView() {
        return R.layout.activity_video_call;
    }

    @Override
    public void initViews() {
        super.initViews();
        EMCallSurfaceView oppositeSurface = new EMCallSurfaceView(this);
        EMCallSurfaceView localSurface = new EMCallSurfaceView(this);
        ((FrameLayout) findViewById(R.id.fl_opposite_video_call)).addView(oppositeSurface);
        ((FrameLayout) findViewById(R.id.fl_local_video_call)).addView(localSurface);
        EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
    }

    @Override
    protected void makeCall() throws Exception {
        EMClient.getInstance().callManager().makeVideoCall(username);
    }
}
