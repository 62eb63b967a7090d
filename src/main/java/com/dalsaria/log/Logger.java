package com.dalsaria.log;

import android.util.Log;

/** Log lines and caught errors of the store, written to the Android log. */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
