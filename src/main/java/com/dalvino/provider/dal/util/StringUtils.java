package com.dalvino.provider.dal.util;

/** Null-safe string checks. */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Whether two date texts fall on the same day: the "yyyy-MM-dd" head of each is compared, so a
     * time after the date is ignored.
     */
    public static boolean isSameDate(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String da = a.trim();
        String db = b.trim();
        da = da.length() > 10 ? da.substring(0, 10) : da;
        db = db.length() > 10 ? db.substring(0, 10) : db;
        return da.equals(db);
    }
}
