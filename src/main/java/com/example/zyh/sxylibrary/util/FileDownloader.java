/*
 * Downloads a URL with OkHttp and streams the body into a file named after the URL's last path
 * segment, reporting progress and outcome through DownloadCallback. download only enqueues the
 * call. Every callback method then runs on OkHttp's background thread, so a UI caller must post
 * back to the main thread itself. A relative saveDir is resolved under the external storage root;
 * an absolute one is used as is.
 */
package com.example.zyh.sxylibrary.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：把url指向的文件下载到目录saveDir（相对路径放在SD卡根目录下），回调在下载线程上执行
 */
public class FileDownloader {

    private static FileDownloader instance;
    /**
     * One shared client, so all downloads share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    private FileDownloader() {
    }

    public static synchronized FileDownloader get() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(final String url, final String saveDir, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, cancellation and timeouts all end here, with no details passed
                // on.
                callback.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status counts as a failure; finally still closes the response.
                    if (!response.isSuccessful()) {
                        callback.onDownloadFailed();
                        return;
                    }
                    File dir = new File(saveDir);
                    if (!dir.isAbsolute()) {
                        dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                    }
                    if (!dir.exists()) {
                        // The mkdirs result is not checked; if the directory cannot be made,
                        // FileOutputStream throws and the catch reports a failure.
                        dir.mkdirs();
                    }
                    // An existing file with the same name is overwritten.
                    File file = new File(dir, getNameFromUrl(url));
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and progress callbacks
                    // are then skipped.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The multiplication is done in long before dividing. For example,
                            // 4096 of 8192 bytes gives 50. An int product would overflow once sum
                            // passed about 21 MB.
                            callback.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                    // Success is reported before finally closes the streams.
                    callback.onDownloadSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    callback.onDownloadFailed();
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closing the response releases the connection, including after the early
                    // return for a bad status.
                    response.close();
                }
            }
        });
    }

    /**
     * Cuts the query off, then keeps the text after the last slash; for example, a path ending
     * /a/b.mp4?x=1 gives b.mp4. A fragment after # is not removed.
     */
    private String getNameFromUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public interface DownloadCallback {
        void onDownloadSuccess(String absolutePath);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
