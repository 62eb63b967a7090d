package com.nornezo.stshelper.utils;

import android.util.Log;

/**
 * Log output of the STS helper, with a switch.
 */
public class STSLog {
    private static final String TAG = "STS";
    private static boolean enabled = true;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void logDebug(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }
}
