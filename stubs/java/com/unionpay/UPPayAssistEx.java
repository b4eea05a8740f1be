package com.unionpay;

import android.app.Activity;

/**
 * Stand-in for com.unionpay.UPPayAssistEx, written for this project from its callers.
 * The UnionPay payment plugin is not on this device, so no payment is ever started.
 */
public class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
