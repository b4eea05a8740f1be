/*
 * Runs a loop that takes download tasks from a DownLoadManager and streams each task's URL into
 * its video path, resuming from the stored size with an HTTP Range header. Task pickup, its first
 * state change and the free-space sum all run under a lock on String.class. Before streaming, each
 * task must pass a space check and a probe request that records its total size. Progress, speed
 * (about once per second) and numeric states are written back through the manager. The thread ends
 * when getTask returns null or when storage runs out mid-download.
 */
package com.example.zyh.sxymiaocai.thread;

import com.example.zyh.sxylibrary.util.StorageUtil;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.download.DownLoadTask;
import com.example.zyh.sxymiaocai.utils.SizeFormatter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadWorker extends Thread {
    private DownLoadManager manager = new DownLoadManager();
    private DownLoadTask task;

    @Override
    public void run() {
        taskLoop:
        while (true) {
            // Fetching the task and setting state 111 happen under one lock, so another thread
            // holding the same lock sees both together.
            synchronized (String.class) {
                task = manager.getTask();
                if (task == null)
                    return;
                manager.updateState(task, 111);
            }
            // On failure the check has already set the task's state; the loop moves on to the next
            // task.
            if (!canStart()) {
                continue;
            }
            manager.updateState(task, 112);
            InputStream inputStream = null;
            PrintStream printStream = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(task.getDownUrl());
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                // Resumes at the stored offset, e.g. a downSize of 500000 sends bytes=500000-.
                connection.setRequestProperty("Range", "bytes=" + task.getDownSize() + "-");
                connection.setRequestProperty("Connection", "Keep-Alive");
                inputStream = connection.getInputStream();
                byte[] bs = new byte[1024 * 1024];
                int len;
                // A fresh task truncates the file; a partial one appends, so file length matches
                // the Range offset.
                if (task.getDownSize() == 0) {
                    printStream = new PrintStream(new FileOutputStream(task.getVideoPath()));
                }else {
                    printStream = new PrintStream(new FileOutputStream(task.getVideoPath(), true));
                }
                long startTime = System.currentTimeMillis();
                // Bytes received since the last speed update.
                int recordSize = 0;
                while ((len = inputStream.read(bs)) != -1) {
                    // 判断当前状态
                    if (task != null && !manager.isPauseTask(task)) {
                        // 计算速度
                        if (StorageUtil.canUseSDCard(1)) {
                            printStream.write(bs, 0, len);
                            // PrintStream swallows IOExceptions, so checkError is how a failed
                            // write is detected; throwing leads to state 117 below.
                            if (printStream.checkError()) {
                                throw new IOException("write failed");
                            }
                            manager.updateDownSize(task, len);
                            recordSize = recordSize + len;
                            long now = System.currentTimeMillis();
                            long singleTime = now - startTime;
                            // Example: 2,621,440 bytes over 1250 ms gives 1.25 s and 2,097,152
                            // bytes per second before formatting.
                            if (singleTime >= 1000) {
                                double timeS = (double) singleTime * 1.0 / 1000;
                                String speed = formatSpeed(recordSize, timeS);
                                manager.updateSpeed(task, speed + "/S");
                                startTime = now;
                                recordSize = 0;
                            }
                        } else {
                            // 空间不足 暂停
                            manager.updateState(task, 120);
                            return;
                        }
                    } else {
                        // On pause, the streams close here and again in finally, and then the
                        // outer loop takes the next task.
                        printStream.close();
                        inputStream.close();
                        connection.disconnect();
                        continue taskLoop;
                    }
                }
                // Reached only when the stream ends with no pause and no exception.
                manager.updateState(task, 116);
            } catch (IOException e) {
                e.printStackTrace();
                manager.updateState(task, 117);
            } finally {
                if (null != printStream) {
                    printStream.close();
                }
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != connection) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Divides bytes by seconds and truncates to whole bytes per second before SizeFormatter
     * formats it.
     */
    private String formatSpeed(long l, double time) {
        double sp = (double) l;
        sp = sp / time;
        return SizeFormatter.format((long) sp);
    }

    private boolean canStart() {
        // Space is checked first, so no probe request is made when storage is short.
        return hasEnoughSpace() && probeUrl();
    }

    /**
     * 探测下载链接的有效性。
     */
    private boolean probeUrl() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(task.getDownUrl());
            conn = (HttpURLConnection) url.openConnection();
            // Only the content length is read. Any connection that opens without an IOException
            // counts as valid, and its length (-1 if not sent) becomes the task total.
            int sCodeInt = conn.getContentLength();
            manager.updateTotalSize(task, sCodeInt);
            return true;
        } catch (MalformedURLException e) {
            // A malformed URL sets 121 and other I/O errors set 118; both return false.
            manager.updateState(task, 121);
        } catch (IOException e) {
            manager.updateState(task, 118);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Adds up the bytes still owed by every in-progress task, plus this task's total. Example:
     * remainders of 300 and 200 plus a 1000 total require 1500.
     */
    private boolean hasEnoughSpace() {
        boolean b;
        // Shares the pickup lock, so no other worker picks up a task while the sum is built.
        synchronized (String.class) {
            long s = 0;
            for (DownLoadTask item : manager.getAllIngTasks()) {
                s += (item.getTotalsize() - item
                        .getDownSize());
            }
            b = StorageUtil.canUseSDCard(s + task.getTotalsize());
        }
        if (!b) {
            manager.updateState(task, 120);
        }
        return b;
    }
}
