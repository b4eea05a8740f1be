/*
 * onStartCommand takes the URL from the intent, shows a progress notification and starts an
 * ApkDownloadThread. The thread's BindingEvents arrive on the main thread through EventBus: size
 * and progress events update the notification, and the ready or done event ends the service,
 * opening the installer or showing a toast. The static isDownloading flag stops a second start
 * from beginning another download.
 */
package com.example.zyh.sxymiaocai.ui.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.thread.ApkDownloadThread;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * 新版本下载：按Bundle "data" 中的 versionUrl 下载安装包，通知栏显示进度，下载完成后打开安装界面
 */
public class VersionUpdateService extends Service {

    /**
     * Static, so a recreated service instance still sees a download in progress.
     */
    public static boolean isDownloading = false;
    /**
     * One id, so each notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFY_ID = 0x1d;
    private static final String CHANNEL_ID = "version_update";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private double totalSize;
    private int lastPercent = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        // Registered before any download starts, so no early event is missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isDownloading) {
            // No builder means this instance did not start the running download, so it stops
            // itself for this start.
            if (builder == null) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        // The intent must carry the data bundle with versionUrl.
        Bundle data = intent.getBundleExtra("data");
        String url = data.getString("versionUrl");
        isDownloading = true;
        // Reset per download so an earlier total cannot scale the new progress.
        totalSize = 0;
        lastPercent = -1;
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
        new ApkDownloadThread(url, SXYApplication.appDir).start();
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(BindingEvent event) {
        switch (event.getAction()) {
            case BindingEvent.MSG_TOTAL_SIZE:
                totalSize = event.getData3();
                break;
            case BindingEvent.MSG_PROGRESS:
                // Progress before MSG_TOTAL_SIZE is ignored, which also avoids dividing by zero.
                if (totalSize > 0 && builder != null) {
                    // Division runs in double: 3500000 of 10000000 gives 35.
                    int percent = (int) (event.getData3() * 100 / totalSize);
                    // Notifying only on a change keeps updates to about 101 per download.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        builder.setProgress(100, percent, false).setContentText(percent + "%");
                        notificationManager.notify(NOTIFY_ID, builder.build());
                    }
                }
                break;
            case BindingEvent.MSG_APK_READY:
                // Cleared first so a new start can begin another download.
                isDownloading = false;
                notificationManager.cancel(NOTIFY_ID);
                installApk(new File(event.getData()));
                stopSelf();
                break;
            case BindingEvent.MSG_DOWNLOAD_DONE:
                isDownloading = false;
                notificationManager.cancel(NOTIFY_ID);
                Toast.makeText(this, "新版本下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                stopSelf();
                break;
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a declared FileProvider whose paths cover the file, or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(this, "com.example.zyh.sxymiaocai.fileProvider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android N a file URI works; from N on, passing one out throws
            // FileUriExposedException.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistered here so events stop reaching a destroyed service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
