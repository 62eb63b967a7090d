package com.dalvino.downloader.callback;

/** Holds the one DownloadCallback that the download tasks report to. */
public class ListenerHolder {

    private static final ListenerHolder instance = new ListenerHolder();

    private volatile DownloadCallback callback;

    public static ListenerHolder getInstance() {
        return instance;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }
}
