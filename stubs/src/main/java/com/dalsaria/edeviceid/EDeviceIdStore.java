/*
 * Stand-in for the maker's device-id SDK (com.dalsaria.edeviceid, served by no registry): a plain
 * device stand-in. The stored id is the one kept in the app's shared preferences, null when none is.
 */
package com.dalsaria.edeviceid;

import android.content.Context;
import android.os.Build;

public final class EDeviceIdStore {
    private static final String PREFS = "edeviceid";
    private static final String KEY = "id";

    private EDeviceIdStore() {
    }

    public static String load(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
