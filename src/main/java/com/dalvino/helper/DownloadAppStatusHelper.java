package com.dalvino.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.db.DBController;
import com.dalvino.downloader.entities.DownloadEntry;

import java.io.File;

/**
 * The download state of an app as its buttons show it (the status text, progress callbacks, the
 * download button's click), built on DownloadAppStatusUtils: its states, status texts and click
 * handling, plus the installed and update version codes the store's detail pages compare.
 */
public class DownloadAppStatusHelper extends DownloadAppStatusUtils {

    private static final DownloadAppStatusHelper instance = new DownloadAppStatusHelper();

    public static DownloadAppStatusHelper getInstance() {
        return instance;
    }

    /** Progress of the app's download as its status is read. */
    public interface StatusListener {
        void onProgress(int progress, int max);

        /** The package is downloaded and waits to be installed. */
        void onComplete();

        /** The app is installed at the version asked for. */
        default void onInstalled() {
        }

        /** The download's progress no longer counts (nothing downloaded). */
        default void onCleared() {
        }
    }

    /**
     * The status text of the app's button ("下载", "更新", "安装", "运行", …). installedVersionCode
     * and versionCode, when both are given, decide whether an installed app needs the update.
     */
    public String getStatusText(String packageName, int downloadId, String versionName, String installedVersionCode,
                                String versionCode, final StatusListener listener) {
        String text = getAppStatusText(packageName, downloadId, versionName, listener == null ? null : new IAppStatusCallback() {
            @Override
            public void onAppStatusInDownloadCompleted() {
                listener.onComplete();
            }

            @Override
            public void onAppStatusInDownloadPause(int currentLength, int totalLength) {
                listener.onProgress(currentLength, totalLength);
            }
        });
        if (APP_STATUS_TEXT_INSTALLED.equals(text) && !TextUtils.isEmpty(installedVersionCode) && !TextUtils.isEmpty(versionCode)
                && AppUpdateHelper.isNewerVersion(installedVersionCode, versionCode, "", "")) {
            text = APP_STATUS_TEXT_UPDATE;
        }
        if (listener != null) {
            if (APP_STATUS_TEXT_INSTALLED.equals(text)) {
                listener.onInstalled();
            } else if (APP_STATUS_TEXT_IDLE.equals(text) || APP_STATUS_TEXT_UPDATE.equals(text)) {
                listener.onCleared();
            }
        }
        return text;
    }

    public String getStatusText(String packageName, int downloadId, StatusListener listener) {
        return getStatusText(packageName, downloadId, null, null, null, listener);
    }

    /**
     * The download button's click: runs, starts, pauses, resumes or installs as the app's state
     * says, and tells the callback which (exec false only tells).
     */
    public void handleDownloadClick(String packageName, int downloadId, String versionName, String installedVersionCode,
                                    String versionCode, IDownloadButtonClickCallback callback, boolean exec) {
        if (!TextUtils.isEmpty(installedVersionCode) && !TextUtils.isEmpty(versionCode)
                && AppUpdateHelper.isNewerVersion(installedVersionCode, versionCode, "", "")
                && getAppStatus(packageName, downloadId, versionName) == EnumAppStatus.AppStatus_installed) {
            if (callback != null) {
                callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart);
            }
            return;
        }
        doDownloadButtonOnClick(packageName, downloadId, versionName, callback, exec);
    }

    /** Whether the app is on the device (its package was downloaded and installed). */
    public boolean isDownloaded(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && isAppInstalled(packageName);
    }

    /** Whether the installed app has exactly this version name. */
    public boolean isVersionInstalled(Context context, String packageName, String versionName) {
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionName) && isAppInstalled(packageName, versionName);
    }

    /** Whether a completed download of the package at this version name lies on disk. */
    public boolean isApkDownloaded(Context context, String packageName, String versionName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (DownloadEntry entry : DBController.getInstance(context).queryAll()) {
            if (!packageName.equals(entry.packName) || entry.status != DownloadStatus.completed) {
                continue;
            }
            File file = DownloadConfig.getConfig().getDownloadFile(entry.url, context);
            if (file == null || !file.exists()) {
                continue;
            }
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null && (TextUtils.isEmpty(versionName) || versionName.equals(info.versionName))) {
                return true;
            }
        }
        return false;
    }
}
