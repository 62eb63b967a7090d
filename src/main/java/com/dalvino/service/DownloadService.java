package com.dalvino.service;

import base.event.DownloadProgressListener;
import base.screen.BaseScreen;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.download.me.database.DownloadApkEntityDao;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.downloader.storage.DownloadDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The download entry point of the store's older screens and tiles: starts, resumes, pauses and
 * cancels one app's download by its url through the store's downloader (DownloadManager), and
 * tells the shown screen, when it is a DownloadProgressListener, how each download goes. The
 * download log (DownloadApkEntityDao), where those screens and tiles read an app's download state
 * and lengths, is kept as the downloader reports.
 */
public class DownloadService {

    /** Packages whose download was started as an update of an installed app. */
    public static final Set<String> update = Collections.synchronizedSet(new HashSet<String>());

    private static DownloadService instance;

    private final Map<String, DownloadEntry> entries = new HashMap<String, DownloadEntry>();
    /** packages whose start (with the known length) the screen told last was told of */
    private final Set<String> started = new HashSet<String>();
    private BaseScreen lastToldScreen;
    private DownloadApkEntityDao log;

    public static synchronized DownloadService getInstance() {
        if (instance == null) {
            instance = new DownloadService();
            instance.manager().addObserver(instance.progress);
        }
        return instance;
    }

    /** On the main thread (DownloadObservable posts there): start, bytes in and end, by package. */
    private final DataWatcher progress = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            CurrentActivity activity = CurrentActivity.getInstance();
            BaseScreen screen = activity == null ? null : activity.getCurScr();
            String pn = entry.packName;
            if (pn == null) {
                return;
            }
            if (entry.status != DownloadStatus.cancelled) {
                log().setProgressByPackName(pn, logState(entry.status), entry.totalLength, entry.currentLength);
            }
            if (screen != lastToldScreen) {
                lastToldScreen = screen;
                started.clear();
            }
            if (entry.status == DownloadStatus.completed) {
                started.remove(pn);
                if (screen instanceof DownloadProgressListener) {
                    ((DownloadProgressListener) screen).onEnd(pn);
                }
            } else if (entry.status != DownloadStatus.downloading || entry.totalLength <= 0) {
                started.remove(pn);
            } else if (screen instanceof DownloadProgressListener) {
                DownloadProgressListener listener = (DownloadProgressListener) screen;
                if (started.add(pn)) {
                    listener.onStart(pn, entry.totalLength);
                }
                listener.onDownloadSize(pn, entry.currentLength);
            }
        }
    };

    private synchronized DownloadApkEntityDao log() {
        if (log == null) {
            log = new DownloadApkEntityDao(DalsaRiaStoreApplication.getAppContext());
        }
        return log;
    }

    /** The download log's state of this downloader status (0 downloading, 1 waiting, 2 finished, 3 paused). */
    private static int logState(DownloadStatus status) {
        switch (status) {
            case completed:
                return 2;
            case paused:
            case pauseding:
            case error:
                return 3;
            case idle:
            case waiting:
                return 1;
            default:
                return 0;
        }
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
        if (packName != null && log().queryState("packName", packName) < 0) {
            log().addRunningThreads(url, appId, packName, 1, size, name, icon);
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
            log().deleteForEq("packName", packName);
            update.remove(packName);
            synchronized (this) {
                entries.remove(url);
            }
        }
    }
}
