package com.dalvino.helper;

import android.content.Context;

import base.utils.device.StatisticsReporter;

import java.util.HashMap;

/** Reports a self-update step or a named event to the store's statistics. */
public class StatisticsHelper {
    public static void report(String step) {
        HashMap<String, String> v = new HashMap<>();
        v.put("step", step);
        StatisticsReporter.reportEvent("selfupdate", "click", System.currentTimeMillis(), v);
    }

    public static void onEvent(Context context, String event) {
        HashMap<String, String> v = new HashMap<>();
        v.put("event", event);
        StatisticsReporter.reportEvent("event", "click", System.currentTimeMillis(), v);
    }
}
