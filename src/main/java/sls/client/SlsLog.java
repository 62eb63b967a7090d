package sls.client;

import android.util.Log;

/**
 * Log output of the log-service client, with a switch.
 */
public class SlsLog {
    private static final String TAG = "SLS";
    public static boolean enabled = true;

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        if (enabled) Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }
}
