package com.dalvino.helper;

import android.content.Context;

import base.utils.device.StatisticsReporter;

import java.util.HashMap;

/** Reports what the user did with an app (its id and name) to the store's statistics. */
public class TrackHelper {
    public static void appEvent(Context context, String appId, String appName, String event) {
        HashMap<String, String> v = new HashMap<>();
        v.put("appid", appId);
        v.put("appname", appName);
        v.put("event", event);
        StatisticsReporter.reportEvent("app", "click", System.currentTimeMillis(), v);
    }
}
