package com.dalvino.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import base.utils.AndroidUtil;

import com.dalvino.bean.InstallData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's install queue. install adds an APK to pendingInstalls and, unless an install is
 * running (installStage 2), broadcasts the install action; InstallBroadcastReceiver then installs
 * the first pending one (installApp) and marks the stage running. When the package arrives,
 * PackageChangeReceiver sets the stage back to 1 and broadcasts again for the next one.
 */
public class InstallManager {

    public static final String ACTION_INSTALL = "android.com.dalvino.broadcastreceiver.action.INSTALL";

    /** 1: ready for the next install, 2: an install is running. */
    public static int installStage = 1;
    public static List<InstallData> pendingInstalls = new ArrayList<InstallData>();
    public static Map<String, InstallData> installingPackages = new HashMap<String, InstallData>();

    public static void install(Context context, String packageName, File file, String pn_id, boolean in_pn) {
        InstallData data = new InstallData();
        data.packageName = packageName;
        data.file = file;
        data.pn_id = pn_id;
        data.in_pn = in_pn;
        data.time = System.currentTimeMillis();
        synchronized (InstallManager.class) {
            for (InstallData pending : pendingInstalls) {
                if (pending.getPackageName().equals(packageName)) {
                    return;
                }
            }
            pendingInstalls.add(data);
        }
        if (installStage != 2) {
            installStage = 1;
            context.sendBroadcast(new Intent(ACTION_INSTALL));
        }
    }

    /** Installs the file now, through the installer the device offers. */
    public static void installApp(Context context, String packageName, File file, String pn_id, boolean in_pn) {
        AndroidUtil.installApk(context, file, packageName, false);
    }

    /** Installs the file through the system installer, when the queue failed. */
    public static void fallbackInstall(Context context, String packageName, File file, String pn_id, boolean in_pn) {
        AndroidUtil.systemInstall(context, packageName, file);
    }

    /** "package:versionCode" of the APK at path, or null when it can't be read. */
    public static String getApkInfo(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        return info.packageName + ":" + info.versionCode;
    }
}
