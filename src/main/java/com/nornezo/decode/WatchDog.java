/*
 * Keeps a clock aligned to a remote time service so URL signing can use server time instead of the
 * device clock. runWatch starts three parts: a background thread that polls the time URL and
 * stores the returned epoch milliseconds, a one-second Timer that counts ticks since the last good
 * reading, and a screen receiver that wakes the poll thread when the screen turns on. The poll
 * thread writes the server time and resets the tick count under the WatchDog.class lock, the same
 * lock getWatchParam reads them under. stopWatch sets the exit flag, cancels the timer and
 * unregisters the receiver.
 */
package com.nornezo.decode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 防盗链时间校准类，定期从时间服务器获取服务器时间，供防盗链签名使用
 */
public class WatchDog {
    private Timer mTimer;
    private static WatchDog g_instance;

    /**
     * The method is synchronized on the class, so concurrent first calls create a single instance.
     */
    public static synchronized WatchDog getInstance() {
        if (null == g_instance) {
            g_instance = new WatchDog();
        }
        return g_instance;
    }

    /**
     * The running thread keeps the URL it was started with. Changing this field only affects the
     * next start and the log line.
     */
    private String TimeUrl = "http://time.wasu.tv/getJsonTime";
    private Thread mTimerThread = null;
    /**
     * stopWatch sets this flag. The check loop then ends after its current pass and sleep.
     */
    private boolean mbExitTimeCheck = false;
    /**
     * Each failed check adds 10 s to the retry delay, up to this 10-minute cap. After a valid
     * reading, the next check is one hour later.
     */
    private static final int TIME_GAP_SHORT =  10 * 60 * 1000;
    private static final int TIME_GAP_RETRY_TICKS = 10 * 1000;
    private static final int TIME_GAP_LONG = 60 * 60 * 1000;
    private int timeCheckGap = 0;
    /**
     * The value is -1 before any start and 0 while a fresh sync is pending. getWatchParam treats
     * both as having no server time.
     */
    private volatile long mServerTime = -1L;
    /**
     * Counts whole seconds since mServerTime was stored. Only the timer task increments it, and
     * only a valid reading resets it.
     */
    private volatile long mTimeTicks = 0;
    private String mAgentCache = null;
    private static final String VERSION = "3.0.0";//版本迭代，需要修改
    /**
     * Bounds are in epoch milliseconds. A reading outside them counts as a failed check and is
     * retried.
     */
    private static final long MIN_TIMER = 1548745107000L;
    private static final long MAX_TIMER = 2136297600000L;

    public void runWatch(Context context, String url) {
        TimeUrl = url;
        runWatch(context);
    }

    /**
     * A new start happens only when no check thread is alive; otherwise the call only logs.
     */
    public void runWatch(Context context) {
        if (null == mTimerThread || !mTimerThread.isAlive()) {
            mbExitTimeCheck = false;
            prefetchAgent(context);
            doTimeCheck(TimeUrl);
            doTimeTicks();
            registerScreenActionReceiver(context);
        } else {
            Log.e("wasu", "already start");
        }
    }

    private Context mReceiverContext = null;

    /**
     * The receiver is registered on the application context, and stopWatch unregisters it through
     * the same stored reference.
     */
    private void registerScreenActionReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mReceiverContext = context.getApplicationContext();
        mReceiverContext.registerReceiver(receiver, filter);
    }

    /**
     * A TimerTask can be scheduled only once, so doTimeTicks creates a new one for each start.
     */
    private TimerTask timeTicks;

    /**
     * A new Timer is created on each start. It first fires after 1000 ms and then every 1000 ms,
     * so mTimeTicks * 1000 approximates the milliseconds since the last sync.
     */
    private void doTimeTicks() {
        timeTicks = new TimerTask() {
            @Override
            public void run() {
                synchronized (WatchDog.class) {
                    mTimeTicks++;
                }
            }
        };
        mTimer = new Timer();
        mTimer.schedule(timeTicks, 1000, 1000);
    }

    /**
     * The check thread ends only after its current sleep finishes; the screen receiver is
     * unregistered.
     */
    public void stopWatch() {
        mbExitTimeCheck = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(receiver);
            mReceiverContext = null;
        }
    }

    /**
     * For example, server time S with 5 ticks gives S + 5000. When mServerTime is 0 or -1,
     * System.currentTimeMillis() is used instead.
     */
    public long getWatchParam() {
        synchronized (WatchDog.class) {
            return (mServerTime > 0) ? mServerTime + mTimeTicks * 1000 : System.currentTimeMillis();
        }
    }

    /**
     * Builds the User-Agent from the version prefix, the package name, versionName and the system
     * http.agent value. If the package lookup throws, the plain system value stays. If that is
     * empty too, the agent becomes "V:" plus VERSION.
     */
    private void prefetchAgent(Context context) {
        try {
            mAgentCache = System.getProperty("http.agent");
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName;
            mAgentCache = "(V/" + VERSION + " " + context.getPackageName() + "/" + version + ")  " + mAgentCache;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(mAgentCache)) {
            mAgentCache = "V:" + VERSION;
        }
    }

    private void doTimeCheck(final String url) {
        //如果屏幕一直不亮，此线程可能一直阻塞（等网络回复），当屏幕亮起时，让线程恢复正常执行
        mServerTime = 0;
        mTimerThread = new Thread(new Runnable() {
            public void run() {
                while (!mbExitTimeCheck) {
                    HttpURLConnection connectionA = null;
                    try {
                        Log.d("wasu", TimeUrl + "");
                        connectionA = (HttpURLConnection) (new URL(url))
                                .openConnection();

                        connectionA.addRequestProperty("User-Agent", mAgentCache);
                        connectionA.setRequestMethod("GET");
                        connectionA.setConnectTimeout(5000);
                        connectionA.setReadTimeout(5000);

                        int responseCode = connectionA.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream _is = connectionA.getInputStream();
                            StringBuilder stringBuilder = new StringBuilder();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(_is));
                            String aa;
                            // Lines are joined without separators, which is harmless for the
                            // single JSON object that is parsed next.
                            while ((aa = reader.readLine()) != null) {
                                stringBuilder.append(aa);
                            }
                            reader.close();
                            JSONObject jobj = new JSONObject(stringBuilder.toString().trim());
                            long serverTime;
                            // Accepts either "result" in seconds, which may be fractional, or
                            // "data" in whole seconds. Both are converted to milliseconds; for
                            // example, result 12.5 gives 12500.
                            if (jobj.has("result")) {
                                serverTime = (long) (jobj.getDouble("result") * 1000);
                            } else {
                                serverTime = jobj.getLong("data") * 1000;
                            }
                            Log.d("wasu", "Server time: " + serverTime + ";mTimeTicks: " + mTimeTicks);
                            if (serverTime >= MIN_TIMER && serverTime <= MAX_TIMER) {
                                synchronized (WatchDog.class) {
                                    mServerTime = serverTime;
                                    mTimeTicks = 0;
                                }
                                timeCheckGap = TIME_GAP_LONG;
                            } else {
                                // From a gap of 0, successive failures give 10 s, then 20 s, and
                                // so on, capped at 600 s.
                                timeCheckGap = getRetryTime(timeCheckGap);
                            }
                        } else {
                            Log.e("wasu", "server time unavaliable, ret code=" + responseCode);
                            timeCheckGap = getRetryTime(timeCheckGap);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception adds an extra 10 s before the cap. For example, a gap of 0
                        // becomes 20 s, and 20 s becomes 40 s.
                        timeCheckGap = getRetryTime(timeCheckGap + TIME_GAP_RETRY_TICKS);
                    } finally {
                        if (connectionA != null) {
                            connectionA.disconnect();
                        }
                    }
                    try {
                        // An interrupt from the screen receiver ends this sleep early, and the
                        // loop polls again at once.
                        Thread.sleep(timeCheckGap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mTimerThread.start();
    }

    /**
     * Adds 10 s and caps the result at TIME_GAP_SHORT. For example, 590 s becomes 600 s, and 600 s
     * stays 600 s.
     */
    private int getRetryTime(int time) {
        time += TIME_GAP_RETRY_TICKS;
        return time < TIME_GAP_SHORT ? time : TIME_GAP_SHORT;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("wasu", "onReceive screen intent: " + intent.getAction());
            // When the screen turns on, the server time is cleared so the device clock is used
            // until the next valid reading. The poll thread is then woken to fetch one.
            if (null != intent && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mServerTime = 0;
                if (null != mTimerThread) {
                    mTimerThread.interrupt();
                }
            }
        }
    };
}
