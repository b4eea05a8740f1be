package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for com.tencent.rtmp.TXLivePlayer, written for this project from its callers.
 * It checks the URL against the play type and keeps the play state (playing, paused, position),
 * but decodes and renders nothing, so it sends no player events.
 */
public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Context context;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private ITXLivePlayListener playListener;
    private int renderMode;
    private int renderRotation;
    private boolean hardwareDecode;
    private String url;
    private int playType;
    private boolean playing;
    private int position;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    /** Returns 0 when started, -1 for an empty URL, -2 for a URL that does not fit the play type. */
    public int startPlay(String playUrl, int type) {
        if (playUrl == null || playUrl.trim().isEmpty()) {
            return -1;
        }
        if (!fits(playUrl.trim().toLowerCase(), type)) {
            return -2;
        }
        url = playUrl;
        playType = type;
        position = 0;
        playing = true;
        return 0;
    }

    /**
     * clearLastFrame is ignored here. In the SDK it decides whether the view keeps showing the
     * last frame after stopping.
     */
    public void stopPlay(boolean clearLastFrame) {
        url = null;
        position = 0;
        playing = false;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    public void seek(int seconds) {
        if (url != null) {
            position = Math.max(0, seconds);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private static boolean fits(String u, int type) {
        boolean http = u.startsWith("http://") || u.startsWith("https://");
        switch (type) {
            case PLAY_TYPE_LIVE_RTMP:
                return u.startsWith("rtmp://");
            case PLAY_TYPE_LIVE_FLV:
                return http && u.contains(".flv");
            case PLAY_TYPE_VOD_FLV:
            case PLAY_TYPE_VOD_HLS:
            case PLAY_TYPE_VOD_MP4:
                return http || u.startsWith("file://") || u.startsWith("/");
            default:
                return false;
        }
    }
}
