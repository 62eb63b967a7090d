package com.nornezo.ad.vast.util;

import android.util.Log;

/**
 * Log output of the ad library, with a switch that silences it.
 */
public class NormalADLogUtil {
    public static boolean enabled = true;

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled) Log.e(tag, String.valueOf(msg), t);
    }
}
