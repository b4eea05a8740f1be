/*
 * Singleton for downloading the app package. Call init with a context and downloadUrl with the URL
 * before update. update picks the external Downloads files dir, or internal files when that is
 * unavailable. It then marks VersionUpdateService as downloading and starts an ApkDownloadThread.
 */
package com.example.zyh.sxymiaocai.download.appdownload;

import android.content.Context;
import android.os.Environment;

import com.example.zyh.sxymiaocai.thread.ApkDownloadThread;
import com.example.zyh.sxymiaocai.ui.service.VersionUpdateService;

import java.io.File;

/**
 * 服务端app下载：在ApkDownloadThread中下载到应用下载目录（文件SERVER.apk），结果以BindingEvent 39（失败）/40（成功，data为文件路径）通知
 */
public class AppDownloadManager {

    private static AppDownloadManager instance;
    private Context context;
    private String url;

    private AppDownloadManager() {
    }

    public static synchronized AppDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        return instance;
    }

    public AppDownloadManager init(Context context) {
        // Keeps the application context, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        return this;
    }

    public AppDownloadManager downloadUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Must follow init and downloadUrl; without init, context is null and this call throws
     * NullPointerException.
     */
    public void update(String apkName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The flag is raised before the thread starts; MainActivity checks it to avoid starting
        // the update service twice.
        VersionUpdateService.isDownloading = true;
        new ApkDownloadThread(url, dir.getAbsolutePath(), true).start();
    }
}
