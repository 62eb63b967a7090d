package com.dalvino.Tool;

import android.text.TextUtils;

import com.google.gson.Gson;

/** Gson reading for the parsers: null for empty input or JSON that does not fit the class. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", json + " -> " + classOfT.getName() + ": " + e);
            return null;
        }
    }
}
