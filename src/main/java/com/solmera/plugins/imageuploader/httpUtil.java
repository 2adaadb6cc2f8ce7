/*
 * Downloads a URL into a file on a worker thread while the calling thread waits on join, so the
 * call returns only after the download has ended.
 */
package com.solmera.plugins.imageuploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpUtil {
    /**
     * 下载图片到文件，下载完才返回；失败时不留文件。
     * 调用方在主线程，Android 不许主线程联网，所以在子线程下载并等它结束
     */
    public static void getImage(final String url, final File file) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200, such as 404, goes to the catch like an I/O error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException(url + " " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Also removes a partly written file, or one left by an earlier download, so a
                    // failure leaves no file.
                    file.delete();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, its flag is set again and the method returns
            // while the download may still be writing.
            Thread.currentThread().interrupt();
        }
    }
}
