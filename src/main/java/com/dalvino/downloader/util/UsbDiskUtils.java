package com.dalvino.downloader.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The USB disk the device has mounted, and copying a file onto it. */
public final class UsbDiskUtils {
    private UsbDiskUtils() {
    }

    /** The folder of the first mounted removable volume; null when no USB disk is mounted. */
    public static String getUsbPath(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        for (StorageVolume volume : manager.getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())
                    && volume.getDirectory() != null) {
                return volume.getDirectory().getAbsolutePath();
            }
        }
        return null;
    }

    /** Copies file into the folder dir under name; false when it could not. */
    public static boolean copyFile(File file, String dir, String name) {
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // closed
            }
        }
    }
}
