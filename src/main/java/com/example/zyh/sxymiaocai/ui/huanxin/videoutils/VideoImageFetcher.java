/*
 * loadImage serves a cached thumbnail at once; otherwise it marks the view as waiting for that
 * key, shows the placeholder and queues a task. The task parks while work is paused, builds and
 * caches the thumbnail, then posts back to the main thread, which sets it only if the view still
 * waits for the same key. addImageCache must run first for results to be kept, and closeCache ends
 * the fetcher for good.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.videoutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缩略图加载：后台线程按视频路径生成指定大小的缩略图，经内存缓存后显示到ImageView
 */
public class VideoImageFetcher {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Two threads, so at most two thumbnails are decoded at once and the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Touched only on the main thread; weak keys let a discarded view drop out with its entry.
     */
    private final Map<ImageView, String> pendingViews = new WeakHashMap<ImageView, String>();
    private final Object pauseLock = new Object();
    private int imageSize;
    private Bitmap loadingBitmap;
    private ImageCache imageCache;
    /**
     * volatile because workers read it without taking pauseLock; pauseWork is only used under that
     * lock.
     */
    private volatile boolean exitTasksEarly = false;
    private boolean pauseWork = false;

    public VideoImageFetcher(Context context, int imageSize) {
        // Keeps the application context, so a long-lived fetcher holds no activity.
        this.context = context.getApplicationContext();
        this.imageSize = imageSize;
    }

    public void setImageSize(int size) {
        this.imageSize = size;
    }

    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Also resumes work, so parked tasks wake and see the exit flag.
        setPauseWork(false);
    }

    /**
     * Call on the main thread: it sets the view's bitmap and edits pendingViews.
     */
    public void loadImage(Object data, final ImageView imageView) {
        if (data == null) {
            return;
        }
        final String key = String.valueOf(data);
        Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(key);
        if (cached != null) {
            // Dropping the entry makes any task still running for an older key skip this view when
            // it finishes.
            pendingViews.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // The same key already loading for this view needs no second task.
        if (key.equals(pendingViews.get(imageView))) {
            return;
        }
        pendingViews.put(imageView, key);
        if (loadingBitmap != null) {
            imageView.setImageBitmap(loadingBitmap);
        }
        // Read now, so setImageSize affects only later calls.
        final int size = imageSize;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    // The loop covers spurious wakeups; the exit flag ends the wait even while
                    // paused.
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (exitTasksEarly) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the entry so a later loadImage with this key is not skipped
                            // as already pending.
                            if (key.equals(pendingViews.get(imageView))) {
                                pendingViews.remove(imageView);
                            }
                        }
                    });
                    return;
                }
                final Bitmap bitmap = processBitmap(key, size);
                // Cached even if the view has moved on, so the next request for this key is served
                // from memory.
                if (bitmap != null && imageCache != null) {
                    imageCache.addBitmapToCache(key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reused view may now want another key: if view A asked for path1, then
                        // path2, the path1 result finds path2 here and is dropped.
                        if (key.equals(pendingViews.get(imageView))) {
                            pendingViews.remove(imageView);
                            if (bitmap != null && !exitTasksEarly) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap processBitmap(String path, int size) {
        // Null when the video cannot be read; extractThumbnail then crops the centre to a size by
        // size square and recycles the intermediate bitmap.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(thumb, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public void closeCache() {
        exitTasksEarly = true;
        setPauseWork(false);
        // Interrupts running tasks and drops queued ones; the pool cannot be restarted, so a later
        // loadImage is rejected by it.
        executor.shutdownNow();
    }
}
