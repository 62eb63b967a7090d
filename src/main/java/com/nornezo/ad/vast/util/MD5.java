package com.nornezo.ad.vast.util;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex; a null input gives "".
 */
public class MD5 {
    public static String hash32(String text) {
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

    /** The middle 16 characters of the 32-character digest. */
    public static String hash16(String text) {
        String h = hash32(text);
        return h.length() == 32 ? h.substring(8, 24) : h;
    }
}
