/*
 * Stand-in for the EaseUI Glide cache cleaner (obfuscated name a_2), written for this project from
 * its callers.
 */
package com.hyphenate.easeui.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 getInstance() {
        return instance;
    }

    /** Clears Glide's memory cache now (main thread) and its disk cache on a worker thread. */
    public void clearImageAllCache(Context context) {
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }
}
