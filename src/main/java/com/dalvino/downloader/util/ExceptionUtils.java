package com.dalvino.downloader.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Logging of the downloader's exceptions. */
public class ExceptionUtils {

    private static final String TAG = "downloader";

    public static void log(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static String getStackTraceText(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
