package com.dalvino.downloader.db;

import android.content.Context;

import com.dalvino.downloader.DownloadFileHelper;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadDatabase;

import java.util.ArrayList;

/** The screens' access to the download entries that DownloadDatabase keeps. */
public class DBController {

    private static DBController instance;

    private final Context context;

    private DBController(Context context) {
        this.context = context;
    }

    public static synchronized DBController getInstance(Context context) {
        if (instance == null) {
            instance = new DBController(context == null ? DownloadFileHelper.appContext : context);
        }
        return instance;
    }

    public static DBController getInstance() {
        return getInstance(DownloadFileHelper.appContext);
    }

    private DownloadDatabase database() {
        return DownloadDatabase.getInstance(context);
    }

    public ArrayList<DownloadEntry> queryAll() {
        return database().queryAll();
    }

    public DownloadEntry queryById(String id) {
        return database().queryById(id);
    }

    public DownloadStatus findState(String id) {
        return database().getStatus(id);
    }

    public void newOrUpdate(DownloadEntry entry) {
        database().insertOrUpdate(entry);
    }

    public void delete(DownloadEntry entry) {
        database().remove(entry);
    }

    public void deleteById(String id) {
        database().removeById(id);
    }
}
