package com.dalvino.net.download;

import android.content.Context;

import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.observer.DownloadEntryListener;

import java.util.HashMap;

/**
 * One app's download for DownloadQueue, run by the store's downloader (DownloadManager): its
 * params (downloadurl, appId, packName, name, icon) make the DownloadEntry, and the entry's changes
 * reach the DownloadListener. The downloader picks the file's folder and keeps the state.
 */
public class DownloadTask {
    private final HashMap<String, String> params;
    private final DownloadManager manager;
    private final DownloadEntry entry;
    private DownloadEntryListener observer;

    public DownloadTask(Context context, String path, int threads, HashMap<String, String> params) {
        this.params = params;
        this.manager = DownloadManager.getInstance(context);
        this.entry = new DownloadEntry(params.get("appId"), params.get("downloadurl"), params.get("name"),
                params.get("icon"), params.get("packName"));
    }

    public HashMap<String, String> getRequestParams() {
        return params;
    }

    public void startDownload(final DownloadListener listener) {
        observer = new DownloadEntryListener() {
            private boolean lengthKnown;

            @Override
            public void onEntryChanged(DownloadEntry e) {
                if (e == null || e.url == null || !e.url.equals(entry.url)) {
                    return;
                }
                if (!lengthKnown && e.totalLength > 0) {
                    lengthKnown = true;
                    listener.onLengthKnown(e.totalLength);
                }
                if (e.status == DownloadStatus.downloading) {
                    listener.onProgress(e.currentLength);
                } else if (e.status == DownloadStatus.paused) {
                    listener.onStop();
                } else if (e.status == DownloadStatus.completed) {
                    manager.removeObserver(this);
                    listener.onComplete();
                    listener.onFileReady(manager.getDownloadFile(e.url));
                } else if (e.status == DownloadStatus.cancelled || e.status == DownloadStatus.error) {
                    manager.removeObserver(this);
                    listener.onFail();
                }
            }
        };
        manager.addObserver(observer);
        manager.add(entry);
    }

    /** 0: run again (resume). */
    public void updateStatus(int status) {
        if (status == 0) {
            manager.resume(entry);
        }
    }

    public void pause() {
        manager.pause(entry);
    }

    public void cancel() {
        manager.cancel(entry);
        if (observer != null) {
            manager.removeObserver(observer);
        }
    }
}
