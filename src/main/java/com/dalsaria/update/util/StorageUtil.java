package com.dalsaria.update.util;

import android.os.Environment;

import java.io.File;

/** Whether the update package can be saved on the external storage. */
public class StorageUtil {

    public static boolean canUseExternal() {
        File root = Environment.getExternalStorageDirectory();
        return root != null && root.exists() && root.canWrite();
    }
}
