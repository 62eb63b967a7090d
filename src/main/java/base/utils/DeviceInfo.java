package base.utils;

import android.os.Build;

/**
 * The device's name as the log capture reports it.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
