package com.nornezo.ad.vast.util;

import base.utils.HashUtil;

/**
 * MD5 digests as lower-case hex (base.utils.HashUtil's); a null input gives "".
 */
public class MD5 {
    public static String hash32(String text) {
        return HashUtil.hash(text);
    }

    /** The middle 16 characters of the 32-character digest. */
    public static String hash16(String text) {
        String h = hash32(text);
        return h.length() == 32 ? h.substring(8, 24) : h;
    }
}
