/*
 * getInstance hands out one cache per FragmentManager by parking it in a UI-less RetainFragment
 * found by the tag "ImageCache"; entries map string keys to bitmaps, weighed in kilobytes against
 * the budget from ImageCacheParams.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.videoutils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

/**
 * 缩略图内存缓存（LRU，按占用最大内存的比例设定大小），保存在保留实例的Fragment中，屏幕旋转后继续使用
 */
public class ImageCache {

    private static final String TAG = "ImageCache";
    private LruCache<String, Bitmap> memoryCache;

    private ImageCache(ImageCacheParams params) {
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Weighs each entry in kilobytes to match memCacheSize, with a floor of 1: a
                // 200×200 ARGB_8888 bitmap is 160000 bytes, so it counts 156.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * params are used only when no cache exists yet; later calls return the held cache unchanged.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        if (fragment.cache == null) {
            fragment.cache = new ImageCache(params);
        }
        return fragment.cache;
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // An existing key is never replaced, so the first bitmap stored for a key wins.
        if (key != null && bitmap != null && memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    public static class ImageCacheParams {
        /**
         * Budget in kilobytes, 5 MB by default.
         */
        private int memCacheSize = 5 * 1024;

        public void setMemCacheSizePercent(float percent) {
            // Converts a share of the heap limit to kilobytes: 0.1 of 268435456 bytes is about
            // 26843546, divided by 1024 and rounded gives 26214.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    public static class RetainFragment extends Fragment {
        private ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
