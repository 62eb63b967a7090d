package xyz.calnovan;

import android.util.Log;

/**
 * Log output of the play-control SDK.
 */
public class LogUtil2 {
    private static final String TAG = "PlayControl";

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebugValue(String name, String value) {
        Log.d(TAG, name + value);
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
