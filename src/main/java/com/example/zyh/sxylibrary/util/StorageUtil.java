package com.example.zyh.sxylibrary.util;

import android.os.Environment;

/**
 * SD卡存储工具
 */
public class StorageUtil {

    /**
     * Returns false when external storage is not mounted. Otherwise it returns true only if usable
     * bytes strictly exceed size, so size 0 still needs one free byte.
     */
    public static boolean canUseSDCard(long size) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return Environment.getExternalStorageDirectory().getUsableSpace() > size;
    }
}
