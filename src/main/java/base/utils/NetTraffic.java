/*
 * Wraps Android TrafficStats byte counters for the whole device and for a single uid, and turns
 * byte counts into short text using 1024-based units. Each formatter tries the largest unit first
 * and keeps it only if the rounded value is above 1, so any count from the getters, or a
 * difference between two readings, can be passed straight in. One instance is created lazily and
 * shared.
 */
package base.utils;

import android.net.TrafficStats;

import java.math.BigDecimal;

/**
 * 根据Uid获取当前网络TX, RX，网速 流量
 *
 */
public class NetTraffic {

    private static NetTraffic instance;

    private final BigDecimal kiloBytes = new BigDecimal(1024);
    private final BigDecimal megaBytes = new BigDecimal(1024*1024);
    private final BigDecimal gigaBytes = new BigDecimal(1024*1024*1024);

    public static NetTraffic getInstance() {

        // Locks on the class object on every call, so two first calls at the same time still
        // create only one instance.
        synchronized (NetTraffic.class) {
            if (instance == null) {
                instance = new NetTraffic();
            }
            return instance;
        }
    }

    /**
     * 格式化网速
     */
    public String formatSpeed(long byteSec) {
        BigDecimal size = new BigDecimal(byteSec);

        // Rounding mode 0 rounds up to one decimal, and the test is strictly greater than 1. For
        // example, 1,500,000 B/s gives 1.4305, which rounds up to 1.5, so the result is "1.5MB/s".
        // Exactly 1,048,576 gives 1.0, fails the test and becomes "1024.0KB/s".
        float result = size.divide(megaBytes, 1, 0).floatValue();
        if (result > 1) {
            return result + "MB/s";
        } else {
            result = size.divide(kiloBytes, 1, 0).floatValue();
            return result + "KB/s";
        }
    }

    /**
     * 格式化网量
     */
    public String formatSize(long byteSec) {
        BigDecimal size = new BigDecimal(byteSec);

        // Same cascade with two decimals, always rounding up. For example, 5,000 bytes rounds up
        // to 0.01 for both GB and MB, so it falls through to KB, where 4.8828 becomes "4.89KB".
        float result = size.divide(gigaBytes, 2, 0).floatValue();
        if (result > 1) {
            return result + "GB";
        }

        result = size.divide(megaBytes, 2, 0).floatValue();
        if (result > 1) {
            return result + "MB";
        }

        result = size.divide(kiloBytes, 2, 0).floatValue();
        return result + "KB";
    }

    /**
     * 获取设备截至目前总下载字节数
     */
    public long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 获取设备截至目前总上传字节数
     */
    public long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    /**
     * 获取相应应用从开机至今下载字节数
     */
    public long getUidRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }

    /**
     * 获取相应应用从开机至今上传字节数
     */
    public long getUidTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }
}
