package base.device;

import base.utils.HashUtil;

/**
 * MD5 of a text, as 32 lower-case hex digits.
 */
public final class Md5Util {
    private Md5Util() {
    }

    public static String md5(String text) {
        return HashUtil.hash(text);
    }
}
