package com.dalvino.helper;

import android.content.Context;

import base.utils.device.StatisticsReporter;

import java.util.HashMap;

/** Reports an event on an app's detail page to the store's statistics. */
public class StatHelper {
    public static void onEvent(Context context, String appId, String packageName, String event) {
        HashMap<String, String> v = new HashMap<>();
        v.put("appid", appId);
        v.put("packname", packageName);
        v.put("event", event);
        StatisticsReporter.reportEvent("detail", "click", System.currentTimeMillis(), v);
    }
}
