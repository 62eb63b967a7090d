/*
 * Static helpers that check whether a string holds only digits, turn a byte count into a readable
 * size label, and test whether a point lies inside a rectangle.
 */
package base.utils;

import java.text.DecimalFormat;

public class CommonUtils {
    public static boolean isDigits(String str) {
        // Scans from the last character back to the first; an empty string skips the loop and
        // returns true.
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
    }

    public static boolean isInRect(float x, float y, int rectX, int rectY, int width, int height) {
        // All four edges count as inside, so a point exactly at rectX + width still returns true.
        return x >= rectX && x <= (rectX + width) && y >= rectY && y <= (rectY + height);
    }
}
