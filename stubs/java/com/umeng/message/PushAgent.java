package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for com.umeng.message.PushAgent, written for this project from its callers.
 * No push service is reachable, so the device never registers and its registration id stays empty.
 */
public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public String getRegistrationId() {
        return "";
    }
}
