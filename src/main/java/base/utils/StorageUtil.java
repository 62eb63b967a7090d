package base.utils;

import android.os.Environment;

import java.io.File;

/**
 * State of the external storage.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    /** Whether the external storage is mounted and can be written. */
    public static boolean isStorageReady() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File root = Environment.getExternalStorageDirectory();
        return root != null && root.canWrite();
    }
}
