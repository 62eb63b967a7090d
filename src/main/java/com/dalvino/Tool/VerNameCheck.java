package com.dalvino.Tool;

/**
 * Compares version names part by part ("1.10.2" against "1.9"): each part by the number it starts
 * with, a missing part counting as 0. compare gives below 0 when the first is older, 0 when equal,
 * above 0 when newer.
 */
public class VerNameCheck {

    public int compare(String first, String second) {
        String[] a = first == null ? new String[0] : first.trim().split("[.\\-_ ]");
        String[] b = second == null ? new String[0] : second.trim().split("[.\\-_ ]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            int start = 0;
            while (start < part.length() && !Character.isDigit(part.charAt(start))) {
                start++;
            }
            end = start;
            while (end < part.length() && end - start < 18 && Character.isDigit(part.charAt(end))) {
                end++;
            }
            return end > start ? Long.parseLong(part.substring(start, end)) : 0;
        }
        return Long.parseLong(part.substring(0, end));
    }
}
