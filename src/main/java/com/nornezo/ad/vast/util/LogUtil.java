package com.nornezo.ad.vast.util;

/**
 * Log output of the loop statistics; goes through NormalADLogUtil.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        NormalADLogUtil.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        NormalADLogUtil.e(tag, msg);
    }
}
