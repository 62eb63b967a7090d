/*
 * Stand-in for the maker's device-id SDK (com.dalsaria.edeviceid, served by no registry): a plain
 * device stand-in. The device id is the one the platform gives every app (Settings.Secure.ANDROID_ID).
 */
package com.dalsaria.edeviceid;

import android.content.Context;
import android.provider.Settings;

public final class EDeviceIdReader {
    private EDeviceIdReader() {
    }

    public static String read(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return read(context);
    }
}
