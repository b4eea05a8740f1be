/*
 * Not bindable; each start only makes sure one worker thread is alive.
 */
package com.example.zyh.sxymiaocai.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.zyh.sxymiaocai.thread.DownloadWorker;

/**
 * 视频下载服务：每次启动时若没有下载线程在运行，就开一个DownloadWorker依次下载排队（110）的任务
 */
public class DownLoadService extends Service {

    private DownloadWorker worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A finished thread cannot be restarted, so a fresh DownloadWorker replaces it;
        // START_NOT_STICKY keeps the system from recreating the service after a kill.
        if (worker == null || !worker.isAlive()) {
            worker = new DownloadWorker();
            worker.start();
        }
        return START_NOT_STICKY;
    }
}
