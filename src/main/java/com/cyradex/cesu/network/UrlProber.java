/*
 * Checks, on a new thread for each call, whether a URL answers a GET with status 200 and a known
 * positive length. The result goes to the callback on that thread.
 */
package com.cyradex.cesu.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlProber {

    public interface ProbeCallback {
        void onResult(boolean success, String url, int contentLength);
    }

    public void probe(final String url, final ProbeCallback callback) {
        // A null URL returns with no thread and no callback.
        if (url == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                int contentLength = 0;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Referer", url);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    // Only the status line and headers are used, and the body is never read. Any
                    // status other than 200 ends without calling back, so the caller may hear
                    // nothing.
                    if (conn.getResponseCode() == 200) {
                        contentLength = conn.getContentLength();
                        if (callback != null) {
                            // getContentLength returns -1 when the length is unknown, so that case
                            // is reported as a failure.
                            callback.onResult(contentLength > 0, url, contentLength);
                        }
                    }
                } catch (MalformedURLException e) {
                    // Failures report length 0, its initial value.
                    if (callback != null) {
                        callback.onResult(false, url, contentLength);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onResult(false, url, contentLength);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
}
