/*
 * Reads facts from APK archives on disk through PackageManager. It builds a display file name from
 * a path, reads the archive's package name, and compares the archive's version name with the
 * installed copy's using AppUpdateHelper's rules.
 */
package com.dalvino.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkFileHelper {
    public static String getApkFileName(String path) {
        String filename = null;
        if (path != null) {
            // Keeps the text between the last '/' and the last '.', then appends ".apk":
            // "/sdcard/dl/game.zip" becomes "game.apk". A null path gives null.
            filename = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
            filename += ".apk";
        }
        return filename;
    }

    public static String getApkPackageName(Context context, String filepath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pmi = pm.getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
        // An archive PackageManager cannot parse yields an empty string.
        return pmi != null ? pmi.applicationInfo.packageName : "";
    }

    public static boolean isApkNewer(Context context, String filepath) {
        boolean newer = false;
        PackageManager pm = context.getPackageManager();
        PackageInfo apk = pm.getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
        if (apk != null) {
            String packageName = apk.applicationInfo.packageName;
            String versionNameApk = apk.versionName;
            try {
                PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if (installed != null) {
                    String versionNameInstalled = installed.versionName;
                    // With null codes only version names are compared, and the result is negated.
                    // It is true when the archive's name is equal to or below the installed one,
                    // e.g. installed "2.0" and archive "1.9". An unreadable archive or an
                    // uninstalled package leaves false.
                    newer = !AppUpdateHelper.getInstance().isNewerVersion(null, null, versionNameInstalled, versionNameApk);
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }
        return newer;
    }
}
