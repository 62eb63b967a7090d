package com.dalvino.helper;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.util.Set;

/**
 * Deletes what removed apps left on the shared storage (Android/data and Android/obb under their
 * package names) and tells the user how much was freed.
 */
public class CacheCleaner {
    public static long cleanCacheWithToast(Context context, Set<String> removedPackages) {
        long freed = 0;
        File root = Environment.getExternalStorageDirectory();
        if (root != null && removedPackages != null) {
            for (String pkg : removedPackages) {
                if (pkg == null || pkg.isEmpty() || pkg.equals(context.getPackageName())) {
                    continue;
                }
                freed += delete(new File(root, "Android/data/" + pkg));
                freed += delete(new File(root, "Android/obb/" + pkg));
            }
        }
        if (freed > 0) {
            ToastHelper.show(context, "已清理残留文件 " + Formatter.formatFileSize(context, freed));
        }
        return freed;
    }

    private static long delete(File f) {
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += delete(c);
            }
        } else if (f.isFile()) {
            size = f.length();
        }
        f.delete();
        return size;
    }
}
