/*
 * Stand-in for the Sina Weibo SDK's log class (the SDK is not served by any registry): the comment
 * SDK calls only e(tag, msg) and e(tag, msg, throwable); both write to Android's log.
 */
package com.sina.weibo.sdk.log;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
