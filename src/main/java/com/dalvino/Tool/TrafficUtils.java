package com.dalvino.Tool;

import java.text.DecimalFormat;

/** Formatting of traffic amounts. */
public class TrafficUtils {

    private static final TrafficUtils instance = new TrafficUtils();

    public static TrafficUtils getInstance() {
        return instance;
    }

    /** Bytes as text in KB below 1 MB, else in MB: "512.00KB", "3.25MB". */
    public String bytes2kbToM(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        }
        return df.format(bytes / (1024.0 * 1024.0)) + "MB";
    }
}
