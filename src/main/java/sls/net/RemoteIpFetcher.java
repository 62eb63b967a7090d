package sls.net;

import com.nornezo.log_service.iface.IPInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks an IP-echo service for this device's outside address, on a background thread, and hands it
 * (or "" on failure) to the callback; the last answer is kept and reused.
 */
public class RemoteIpFetcher {
    public static RemoteIpFetcher instance;
    private volatile String lastIp;

    public void fetch(final String server, final IPInterface callback) {
        if (lastIp != null) {
            callback.onResult(lastIp);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = "";
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(server).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line = r.readLine();
                        r.close();
                        ip = line == null ? "" : line.trim();
                        lastIp = ip;
                    }
                } catch (Exception e) {
                    ip = "";
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                callback.onResult(ip);
            }
        }, "remote-ip").start();
    }
}
