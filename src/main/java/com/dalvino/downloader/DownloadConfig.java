package com.dalvino.downloader;

import android.content.Context;

import java.io.File;

/** Where the screens look up a download's file: the path saved with its entry. */
public class DownloadConfig {

    private static final DownloadConfig config = new DownloadConfig();

    public static DownloadConfig getConfig() {
        return config;
    }

    public File getDownloadFile(String url, Context context) {
        return DownloadFileHelper.getInstance().getDownloadFile(url, context);
    }
}
