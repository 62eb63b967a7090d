package com.dalvino.downloader.notify;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.observer.DownloadEntryListener;

/** A download observer that the screens register through DownloadManager.addObserver. */
public abstract class DataWatcher extends DownloadEntryListener {

    @Override
    public void onEntryChanged(DownloadEntry entry) {
        notifyUpdate(entry);
    }

    public abstract void notifyUpdate(DownloadEntry entry);
}
