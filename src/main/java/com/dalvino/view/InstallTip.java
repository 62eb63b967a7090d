package com.dalvino.view;

import android.content.Context;

import base.utils.AndroidUtil;

import java.io.File;

/**
 * Hands a downloaded package to the device's installer (AndroidUtil picks the route).
 */
public class InstallTip {

    public static void setInstallData(Context context, String packageName, String path, int appId, boolean onlySystemInstall) {
        AndroidUtil.installApk(context, new File(path), packageName, onlySystemInstall);
    }

    public static void installApk(Context context, String packageName, String path, int appId, boolean onlySystemInstall) {
        setInstallData(context, packageName, path, appId, onlySystemInstall);
    }
}
