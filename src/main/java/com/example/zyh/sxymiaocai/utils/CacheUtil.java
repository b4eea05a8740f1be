/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external one as well. Both public methods walk the directories recursively through the two
 * private helpers.
 */
package com.example.zyh.sxymiaocai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用缓存（内部与外部cache目录）的大小统计与清除
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        // Sums file lengths, so a cache holding a 100-byte file and a folder with a 50-byte file
        // counts as 150 bytes before formatting.
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return SizeFormatter.format(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Returns 0 for a missing or null directory and a file's own length for a plain file; for a
     * directory it adds up its children recursively.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles() returns null when the directory can't be read, and that case counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Removes everything inside dir but keeps dir itself.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A directory has to be emptied first, because File.delete() fails on a
                    // directory that still has entries.
                    deleteDir(child);
                }
                child.delete();
            }
        }
    }
}
