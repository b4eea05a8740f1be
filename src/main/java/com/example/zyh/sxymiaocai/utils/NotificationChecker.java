/*
 * Reports whether the app may post notifications. It calls AppOpsManager.checkOpNoThrow by
 * reflection, passing the hidden OP_POST_NOTIFICATION op, the app's uid and its package name, and
 * returns true only when the mode is MODE_ALLOWED. Any failure in the reflective steps is caught
 * and returns false.
 */
package com.example.zyh.sxymiaocai.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 检测通知是否打开
 */
public class NotificationChecker {
    /**
     * The private constructor prevents instances; callers use only the static check.
     */
    private NotificationChecker() {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) throws Exception {
        boolean PermissionEnable = false;
        AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
        ApplicationInfo mApplicationInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = mApplicationInfo.uid;

        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method method = null;
            // Looked up by name with the signature (op, uid, package). If the method or the field
            // below is missing, the catch block returns false.
            method = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument passed to get is ignored, and the returned
            // Integer is unboxed to the op code.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // AppOpsManager.MODE_ALLOWED为允许（其值为0）
            PermissionEnable = ((Integer) method.invoke(mAppOpsManager, value, uid
                    , pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
            PermissionEnable = false;
        }
        return PermissionEnable;
    }
}
