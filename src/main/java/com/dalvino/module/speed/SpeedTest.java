/*
 * Measures download throughput by streaming a URL and counting the bytes received. startTest
 * stores the URL and posts a message. The Handler then starts a plain thread that calls run() on
 * the current singleton, rather than starting the instance as a thread. run reads until end of
 * stream or until cancelled is set, logs the elapsed time and average, and marks finished only on
 * an uncancelled finish. Callers read totalBytes and finished. reset and cancel drop the
 * singleton, so the next getInstance begins from zero.
 */
package com.dalvino.module.speed;

import android.os.Handler;
import android.os.Message;

import base.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

public class SpeedTest extends Thread {
    private static SpeedTest instance;

    private static String TAG = "SpeedX";

    /**
     * 取消测速
     */
    public boolean cancelled = false;

    /**
     * True only after the read loop reaches end of stream without cancellation.
     */
    public boolean finished = false;

    private String url;

    private ArrayList<Float> speeds = new ArrayList<>();

    /**
     * 开始测速时间
     */
    public long startTime;

    /**
     * 下载的文件总大小，作为计算速度的参数
     */
    public long totalBytes = 0;

    public static SpeedTest getInstance() {
        if (instance == null) {
            instance = new SpeedTest();
        }
        return instance;
    }

    /**
     * The URL must be set before the message is posted, because run returns immediately when url
     * is null.
     */
    public void startTest(String url) {
        this.url = url;
        handler.sendEmptyMessage(MESSAGE);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the instance. That thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (instance != null) {
                                instance.run();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    private final static int MESSAGE = 1;

    @Override
    public void run() {
        super.run();
        if (url == null)
            return;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            startTime = System.currentTimeMillis();
            URL testUrl = new URL(this.url);
        /* Open a connection to that URL. */
            Proxy proxy = Proxy.NO_PROXY;
            // NO_PROXY sends the request directly, and disabling caches keeps every byte coming
            // from the network.
            conn = (HttpURLConnection) testUrl.openConnection(proxy);
            if (conn != null) {
                conn.setUseCaches(false);
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(60 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                is = conn.getInputStream();

                byte[] buffer = new byte[1024];

                if (is != null) {
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // cancelled is tested after each read, so a chunk read after cancellation is
                    // not added to totalBytes.
                    for (int bytesRead; (bytesRead = bis.read(buffer)) != -1 && !cancelled; ) {
                        totalBytes += bytesRead;
                    }
                    // For example, 2,048,000 bytes over 4,000 ms logs an avgspeed of 512 bytes per
                    // millisecond, which includes connect time.
                    long time = System.currentTimeMillis() - startTime;
                    Logger.error(TAG, "currentTotalSize=====" + totalBytes + ", connection.getContentLength() "
                            + conn.getContentLength() + ", time " + time + ", avgspeed " + totalBytes / time);
                    finished = !cancelled;
                    Logger.error(TAG, "\u4e0b\u8f7d\u7ed3\u675f\u3002\u3002\u3002");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Clears the flags on this object and drops the singleton. A run already in progress keeps its
     * byte count.
     */
    public void reset() {
        speeds.clear();
        instance = null;
        cancelled = false;
        finished = false;
    }

    /**
     * Setting cancelled stops a running read loop on this object. Dropping the singleton makes the
     * next test start from zero.
     */
    public void cancel() {
        cancelled = true;
        speeds.clear();
        finished = false;
        instance = null;
    }
}
