package com.ant.downloader.notify;

import com.dalvino.downloader.entities.DownloadEntry;

import java.io.File;

/** Told of a download thread's progress and failures, as log lines. */
public interface IOExceptionListener {

    void reportProgressLog(String taskId, DownloadEntry entry, String message, int type, String packName);

    /** The file downloaded from url kept failing its MD5 check. */
    void uplodaFile(String url, File file);

    /** The storage has no room left for the entry's file. */
    void onNoMemory(DownloadEntry entry);
}
