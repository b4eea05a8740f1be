/*
 * Downloads one image URL on its own thread into a fixed file name under
 * SXYApplication.miaoCaiDir, creating the directory if needed. Each run overwrites the previous
 * file. Nothing is posted or returned, so callers get no success or failure signal.
 */
package com.example.zyh.sxymiaocai.thread;

import com.example.zyh.sxymiaocai.SXYApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadThread extends Thread {
    /**
     * Read at construction time, so miaoCaiDir must already be set when the thread object is
     * created.
     */
    private String savePath = SXYApplication.miaoCaiDir;
    private String url;
    private BufferedOutputStream output;
    private InputStream input;
    private HttpURLConnection connection;
    private File file;


    public ImageDownloadThread(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            input = connection.getInputStream();
            file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Fixed name, so each download replaces the last one.
            file = new File(savePath, "hhhh.jpg");
            output = new BufferedOutputStream(new FileOutputStream(file));
            byte buffer[] = new byte[1024 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // If the output file was already opened, a read or write failure deletes the partial
            // file; the stream is still closed in finally.
            e.printStackTrace();
            if (output != null)
                file.delete();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }
    }
}
