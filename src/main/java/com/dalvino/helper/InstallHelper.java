package com.dalvino.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dalvino.bean.InstallData;
import com.dalvino.downloader.DownloadFileHelper;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.install.InstallController;

import java.io.File;

/** Queues a downloaded APK with the install controller, which installs one at a time. */
public class InstallHelper {
    /** Installs the file of a finished download; inPn asks for the silent (system) installer. */
    public static void install(Context context, DownloadEntry entry, boolean inPn) {
        File file = !TextUtils.isEmpty(entry.filePath) ? new File(entry.filePath)
                : DownloadFileHelper.getInstance().getDownloadFile(entry.url, context);
        enqueue(entry.packName, file, entry.id, inPn);
    }

    public static void install(Context context, String packageName, String path, int appId, boolean inPn) {
        enqueue(packageName, new File(path), String.valueOf(appId), inPn);
    }

    private static void enqueue(String packageName, File file, String appId, boolean inPn) {
        InstallData data = new InstallData();
        data.packageName = packageName;
        data.file = file;
        data.pn_id = appId;
        data.in_pn = inPn;
        data.time = System.currentTimeMillis();
        InstallController.getInstance().enqueue(data);
    }
}
