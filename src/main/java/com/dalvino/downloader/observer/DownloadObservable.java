package com.dalvino.downloader.observer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvino.downloader.entities.DownloadEntry;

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
        handler.post(new Runnable() {
            @Override
            public void run() {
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
