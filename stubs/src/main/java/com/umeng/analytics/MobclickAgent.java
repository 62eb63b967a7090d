/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): a plain
 * analytics stand-in that lets the code run. It reports nothing anywhere; it only keeps the page and
 * event names in memory (a bounded log), so no call leaves this machine.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final int MAX_LOG = 200;
    private static final List<String> log = new ArrayList<String>();
    private static boolean debugMode;

    private static synchronized void record(String what) {
        if (log.size() >= MAX_LOG) {
            log.remove(0);
        }
        log.add(what);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static void onResume(Context context) {
        record("resume " + (context == null ? null : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        record("pause " + (context == null ? null : context.getClass().getName()));
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }
}
