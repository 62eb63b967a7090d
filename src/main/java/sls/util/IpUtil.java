package sls.util;

/**
 * The local address found once and reused for every log.
 */
public class IpUtil {
    public static String localIp;
}
