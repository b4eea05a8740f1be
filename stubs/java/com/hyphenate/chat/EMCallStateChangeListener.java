/*
 * Stand-in for the Hyphenate call state listener, written for this project from its callers.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED
    }

    enum CallError {
        ERROR_NONE, ERROR_UNAVAILABLE
    }

    void onCallStateChanged(CallState callState, CallError error);
}
