package com.dalvino.downloader.observer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Tells the registered observers of each download entry change, on the main thread, and keeps the
 * last state of each entry by package name.
 */
public class DownloadObservable extends Observable {

    private static DownloadObservable instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadEntry> entries = new LinkedHashMap<String, DownloadEntry>();

    private DownloadObservable() {
    }

    public static synchronized DownloadObservable getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadObservable();
        }
        return instance;
    }

    public void postStatus(final DownloadEntry entry) {
        synchronized (entries) {
            if (entry.packName != null) {
                entries.put(entry.packName, entry);
            }
        }
        final boolean done = entry.status == DownloadStatus.completed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!done && entry.status == DownloadStatus.completed) {
                    return; // posted before the download completed: the completion's own post tells it, once
                }
                setChanged();
                notifyObservers(entry);
            }
        });
    }

    public DownloadEntry get(String pkg) {
        synchronized (entries) {
            return entries.get(pkg);
        }
    }

    public void remove(String pkg) {
        synchronized (entries) {
            entries.remove(pkg);
        }
    }
}
