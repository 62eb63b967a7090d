package com.dalvino.Tool;

import android.os.Build;

import java.security.MessageDigest;
import java.text.DecimalFormat;

/** Small helpers of the store: sizes, numbers, device and system facts. */
public class Tools {

    /** A size in bytes as text: "512B", "1.50KB", "12.30MB", "1.20GB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /** An id of this device made from its build facts: the hex MD5 of board, brand, device, model and product. */
    public static String generateDeviceId() {
        String facts = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT + Build.MANUFACTURER;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(facts.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(facts.hashCode());
        }
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    public static int toInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Asks the runtime for a larger least heap size (dalvik.system.VMRuntime), where it offers one. */
    public static void setMinHeapSize(long size) {
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            Object vm = runtime.getMethod("getRuntime").invoke(null);
            runtime.getMethod("setMinimumHeapSize", long.class).invoke(vm, size);
        } catch (Throwable e) {
            // not offered by this runtime
        }
    }
}
