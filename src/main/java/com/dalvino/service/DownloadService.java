package com.dalvino.service;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.storage.DownloadDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The download entry point of the store's older screens and tiles: starts, resumes, pauses and
 * cancels one app's download by its url through the store's downloader (DownloadManager).
 */
public class DownloadService {

    /** Packages whose download was started as an update of an installed app. */
    public static final Set<String> update = Collections.synchronizedSet(new HashSet<String>());

    private static DownloadService instance;

    private final Map<String, DownloadEntry> entries = new HashMap<String, DownloadEntry>();

    public static synchronized DownloadService getInstance() {
        if (instance == null) {
            instance = new DownloadService();
        }
        return instance;
    }

    private DownloadManager manager() {
        return DownloadManager.getInstance(DalsaRiaStoreApplication.getAppContext());
    }

    /** The entry of this url: the one started here, else the one the downloader saved. */
    private synchronized DownloadEntry find(String url) {
        DownloadEntry entry = entries.get(url);
        if (entry == null && url != null) {
            entry = DownloadDatabase.getInstance(DalsaRiaStoreApplication.getAppContext()).queryByUrl(url);
            if (entry != null) {
                entries.put(url, entry);
            }
        }
        return entry;
    }

    /** Starts (or restarts) the download of app appId; size is the shown size text, the real one comes with the download. */
    public void onStartCommand(String packName, int appId, String url, String size, String name, String icon) {
        if (url == null) {
            return;
        }
        DownloadEntry entry = find(url);
        if (entry == null) {
            entry = new DownloadEntry(String.valueOf(appId), url, name, icon, packName);
            synchronized (this) {
                entries.put(url, entry);
            }
        }
        manager().add(entry);
    }

    public void onResume(String url) {
        DownloadEntry entry = find(url);
        if (entry != null) {
            manager().resume(entry);
        }
    }

    public void onPause(String url) {
        DownloadEntry entry = find(url);
        if (entry != null) {
            manager().pause(entry);
        }
    }

    public void onCancel(String url, String packName) {
        DownloadEntry entry = find(url);
        if (entry != null) {
            manager().cancel(entry);
            update.remove(packName);
            synchronized (this) {
                entries.remove(url);
            }
        }
    }
}
