/*
 * Stand-in for the Hyphenate call manager, written for this project from its callers. There is no IM server
 * and no other device: a call reaches nobody, so every call ends at once as unavailable.
 */
package com.hyphenate.chat;

import com.hyphenate.media.EMCallSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new ArrayList<>();

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
    }

    public void makeVoiceCall(String username) {
        end(EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE);
    }

    public void makeVideoCall(String username) {
        end(EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE);
    }

    public void answerCall() {
        end(EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE);
    }

    public void rejectCall() {
        end(EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void endCall() {
        end(EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    private void end(EMCallStateChangeListener.CallError error) {
        for (EMCallStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(EMCallStateChangeListener.CallState.DISCONNECTED, error);
        }
    }
}
