package com.dalvino.helper;

import base.utils.device.StatisticsReporter;

import java.util.HashMap;

/** Reports a step of the update prompt (shown, accepted, dismissed …) to the store's statistics. */
public class UpdateStatHelper {
    public static void report(String step) {
        HashMap<String, String> v = new HashMap<>();
        v.put("step", step);
        StatisticsReporter.reportEvent("update", "click", System.currentTimeMillis(), v);
    }
}
