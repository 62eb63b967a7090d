package com.dalvino.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import base.utils.NetTraffic;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Traffic monitor service: once a second it measures the device's download and upload speed and
 * broadcasts them as "com.dangbeimarekt.receiver.traffic.action.act.monitor" (extras
 * traffic_total_rx and traffic_total_tx, formatted like "12.3KB/s"). It stops itself when the
 * monitor end action is broadcast (the traffic monitor screen sends it when it is left).
 */
public class TrafficMonitorService extends Service {
    public static final String ACTION_MONITOR = "com.dangbeimarekt.receiver.traffic.action.act.monitor";
    public static final String ACTION_MONITOR_BEGIN = ACTION_MONITOR + ".begin";
    public static final String ACTION_MONITOR_END = ACTION_MONITOR + ".end";
    private static final long PERIOD_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastRx = -1;
    private long lastTx = -1;
    private long lastTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            measure();
            if (running) {
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtil.startForegroundService(this);
        Set<String> actions = new HashSet<String>();
        actions.add(ACTION_MONITOR_END);
        TrafficReceiver.register(this, new TrafficReceiver.TrafficListener() {
            @Override
            public void onMonitorBegin() {
            }

            @Override
            public void onMonitorEnd() {
                stopSelf();
            }

            @Override
            public void onTrafficUpdate(String rxTotal, String txTotal) {
            }

            @Override
            public void onWindowShow(int position) {
            }

            @Override
            public void onWindowHide() {
            }
        }, actions);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            sendBroadcast(new Intent(ACTION_MONITOR_BEGIN));
            handler.post(tick);
        }
        return START_NOT_STICKY;
    }

    /** Speed since the previous measure; the first measure only takes the starting counts. */
    private void measure() {
        NetTraffic traffic = NetTraffic.getInstance();
        long rx = traffic.getTotalRxBytes();
        long tx = traffic.getTotalTxBytes();
        long now = System.currentTimeMillis();
        if (lastRx >= 0 && now > lastTime) {
            long rxSpeed = Math.max(0, rx - lastRx) * 1000 / (now - lastTime);
            long txSpeed = Math.max(0, tx - lastTx) * 1000 / (now - lastTime);
            sendBroadcast(new Intent(ACTION_MONITOR)
                    .putExtra("traffic_total_rx", traffic.formatSpeed(rxSpeed))
                    .putExtra("traffic_total_tx", traffic.formatSpeed(txSpeed)));
        }
        lastRx = rx;
        lastTx = tx;
        lastTime = now;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(tick);
        TrafficReceiver.unregister(this);
        super.onDestroy();
    }
}
