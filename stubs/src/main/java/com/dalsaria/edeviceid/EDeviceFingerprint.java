/*
 * Stand-in for the maker's device-id SDK (com.dalsaria.edeviceid, served by no registry): a plain
 * device stand-in. The fingerprint is a SHA-1 of the build fields and the device id; the MAC
 * addresses are the ones the Wi-Fi service reports ("" when it has none).
 */
package com.dalsaria.edeviceid;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.security.MessageDigest;

public final class EDeviceFingerprint {
    private EDeviceFingerprint() {
    }

    public static String generate(Context context) {
        String raw = Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.FINGERPRINT
                + "|" + EDeviceIdReader.read(context);
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(raw.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        return getWifiMac(context);
    }

    public static String getMacAddress(Context context) {
        return getWifiMac(context);
    }
}
