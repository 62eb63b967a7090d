package com.dalvino.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Day stamps ("yyyy-MM-dd") for once-a-day checks. */
public class DateHelper {
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
