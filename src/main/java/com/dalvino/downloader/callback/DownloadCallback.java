package com.dalvino.downloader.callback;

import com.dalvino.downloader.entities.DownloadEntry;

import java.io.File;

/** Told of a download task's connection, failures and events (set through ListenerHolder). */
public interface DownloadCallback {

    void onConnected(int responseCode, String message);

    void onSpaceError(DownloadEntry entry);

    void onMd5Mismatch(String url, File file);

    void onEvent(String taskId, DownloadEntry entry, String message, int responseCode, int status,
                 String packName);
}
