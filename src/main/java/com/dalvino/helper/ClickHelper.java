package com.dalvino.helper;

import base.utils.device.StatisticsReporter;

import java.util.HashMap;

/** Reports a click on a named entry of the home screen to the store's statistics. */
public class ClickHelper {
    public static void onClick(String name) {
        HashMap<String, String> v = new HashMap<>();
        v.put("name", name);
        StatisticsReporter.reportEvent("home", "click", System.currentTimeMillis(), v);
    }
}
