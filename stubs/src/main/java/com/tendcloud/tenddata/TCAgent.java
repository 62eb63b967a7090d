/*
 * Stand-in for the TalkingData analytics SDK's TCAgent (not served by any registry): a plain
 * analytics stand-in that lets the code run. It reports nothing anywhere; it only keeps the
 * session and event names in memory (a bounded log), so no call leaves this machine.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
    private static final int MAX_LOG = 200;
    private static final List<String> log = new ArrayList<String>();

    private static synchronized void record(String what) {
        if (log.size() >= MAX_LOG) {
            log.remove(0);
        }
        log.add(what);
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
