package com.dalvino.downloader;

/** Receives the download's log lines (DownloadManager.setListener). */
public interface DownloadLogger {

    void print(String message);
}
