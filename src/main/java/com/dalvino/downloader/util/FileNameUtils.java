package com.dalvino.downloader.util;

import java.security.MessageDigest;

/** Names of downloaded files. */
public class FileNameUtils {

    /** The hex MD5 of text, the file name a download url is saved under. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
