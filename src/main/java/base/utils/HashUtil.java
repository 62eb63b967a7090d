package base.utils;

import java.security.MessageDigest;

/**
 * Hex digests of strings.
 */
public final class HashUtil {
    private HashUtil() {
    }

    /** The MD5 of the text (UTF-8) as 32 lower-case hex digits; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
