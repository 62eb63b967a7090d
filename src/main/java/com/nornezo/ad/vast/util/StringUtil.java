package com.nornezo.ad.vast.util;

import java.util.HashMap;
import java.util.Map;

/**
 * String helpers of the ad library.
 */
public class StringUtil {
    /** "a=1&b=2" as a map; an empty or null query gives an empty map. */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null || query.length() == 0) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            } else if (pair.length() > 0) {
                map.put(pair, "");
            }
        }
        return map;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
