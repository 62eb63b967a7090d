package com.dalvino.helper;

import android.content.Context;

import base.utils.device.StatisticsReporter;

import java.util.HashMap;

/** Reports what the user searched and what the search led to, to the store's statistics. */
public class SearchStatHelper {
    public static void reportSearch(Context context, String source, String action, String target, String keyword, int position) {
        HashMap<String, String> v = new HashMap<>();
        v.put("source", source);
        v.put("action", action);
        v.put("target", target);
        v.put("keyword", keyword);
        v.put("position", String.valueOf(position));
        StatisticsReporter.reportEvent("search", "click", System.currentTimeMillis(), v);
    }
}
