/*
 * Downloads one file over HTTP on its own thread into a fixed-name APK under the save directory,
 * reporting through the default EventBus. It posts the content length first, then a running byte
 * total after each read. In finally it posts a ready event with the file path, but only when the
 * counted bytes equal the reported length. The isServer flag picks the file name and which events
 * are posted; a non-server failure also stores an isNotifyUpdate preference.
 */
package com.example.zyh.sxymiaocai.thread;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.event.BindingEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class ApkDownloadThread extends Thread {
    /**
     * Kept as doubles so they go through BindingEvent's double constructor. If the length is -1
     * (unknown), the equality check in finally can never pass.
     */
    private double totalSize = 0;
    private double downloadedSize = 0;
    private String url;
    private BufferedOutputStream output;
    private InputStream input;
    private HttpURLConnection connection;
    private File file;
    private String savePath;
    private PreferenceUtil prefs;
    private boolean isServer = false;

    public ApkDownloadThread(String url, String savePath, boolean isServer) {
        this.url = url;
        this.savePath = savePath;
        this.isServer = isServer;
        // Reads SXYApplication.appContext2 when the thread object is built, not when it runs.
        prefs = new PreferenceUtil(SXYApplication.appContext2);
    }

    public ApkDownloadThread(String url, String savePath) {
        this(url, savePath, false);
    }

    @Override
    public void run() {
        super.run();
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Always asks for the whole body from byte 0; this thread never resumes a partial
            // file.
            connection.setRequestProperty("Range", "bytes=" + 0 + "-");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // getContentLength opens the connection, so the connect timeout applies from here.
            totalSize = connection.getContentLength();
            EventBus.getDefault().post(new BindingEvent(BindingEvent.MSG_TOTAL_SIZE, totalSize));
            input = connection.getInputStream();
            file = new File(savePath);
            // savePath is treated as a directory and created with any missing parents.
            if (!file.exists()) {
                file.mkdirs();
            }
            if (isServer) {
                file = new File(savePath, "SERVER.apk");
            } else {
                file = new File(savePath, "SXY.apk");
            }
            // Removes any earlier download of the same name before writing.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            output = new BufferedOutputStream(new FileOutputStream(file));
            byte buffer[] = new byte[1024 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                downloadedSize = downloadedSize + len;
                EventBus.getDefault().post(new BindingEvent(BindingEvent.MSG_PROGRESS, downloadedSize));
            }
            output.flush();
        } catch (Exception e) {
            // Server downloads only post a notice, while app downloads also record isNotifyUpdate.
            // finally still runs afterwards and may post a ready event if the totals happen to
            // match.
            if (isServer) {
                EventBus.getDefault().post(new BindingEvent(BindingEvent.MSG_SERVER_NOTICE));
            } else {
                prefs.saveData("isNotifyUpdate", "true");
                EventBus.getDefault().post(new BindingEvent(BindingEvent.MSG_DOWNLOAD_DONE));
            }
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
            // Completion is judged by byte count alone: a 3,000,000-byte length needs reads
            // summing to exactly 3,000,000.0. A zero length with nothing read also passes.
            if (file != null && totalSize == downloadedSize) {
                if (isServer) {
                    EventBus.getDefault().post(new BindingEvent(BindingEvent.MSG_SERVER_APK_READY, file.getAbsolutePath()));
                } else {
                    EventBus.getDefault().post(new BindingEvent(BindingEvent.MSG_APK_READY, file.getAbsolutePath()));
                }
            }
        }
    }
}
