package com.dalsaria.update.util;

import java.security.MessageDigest;

/** The token sent with the update check: the hex MD5 of its parameters. */
public class TokenUtil {

    public static String generate(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
