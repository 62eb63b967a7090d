package com.dalvino.downloader.observer;

import com.dalvino.downloader.entities.DownloadEntry;

import java.util.Observable;
import java.util.Observer;

/** Observer of DownloadObservable: told of every change of a download entry. */
public abstract class DownloadEntryListener implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof DownloadEntry) {
            onEntryChanged((DownloadEntry) data);
        }
    }

    public abstract void onEntryChanged(DownloadEntry entry);
}
