package com.dalvino.provider.dal.util;

/** Null-safe string check. */
public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
