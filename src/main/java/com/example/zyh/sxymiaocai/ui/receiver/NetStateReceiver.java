/*
 * Keeps the latest connection kind in the static netState, refreshed once when getReceiver runs
 * and again on every broadcast this receiver gets; other code just reads the field.
 */
package com.example.zyh.sxymiaocai.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.zyh.sxymiaocai.SXYApplication;

/**
 * 网络状态监听：netState 110 无网络，111 WIFI，112 移动网络
 */
public class NetStateReceiver extends BroadcastReceiver {

    public static final int NET_NONE = 110;
    public static final int NET_WIFI = 111;
    public static final int NET_MOBILE = 112;
    /**
     * Reads NET_NONE until the first refresh.
     */
    public static int netState = NET_NONE;

    public static NetStateReceiver getReceiver(boolean registered) {
        netState = getNetState(SXYApplication.appContext2);
        return new NetStateReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        netState = getNetState(context);
    }

    private static int getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null here.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi counts as mobile, so an Ethernet link gives 112.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
