package com.dalvino.ui.main.discover.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.observer.DownloadEntryListener;
import com.dalvino.ui.buyvip.dialog.DownloadAppDialog;

/**
 * The download dialog of a recommended app: DownloadAppDialog following the download of one
 * package while it shows, its bar filled from the downloader's entry (the app's contentLength
 * until the entry knows its size), closed once the download completes.
 */
public class AppDownloadDialog extends DownloadAppDialog {

    private final String packName;
    private final long contentLength;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DownloadEntryListener watcher = new DownloadEntryListener() {
        @Override
        public void onEntryChanged(final DownloadEntry entry) {
            if (entry == null || packName == null || !packName.equals(entry.packName)) {
                return;
            }
            handler.post(() -> {
                if (!isShowing()) {
                    return;
                }
                if (entry.status == DownloadStatus.completed) {
                    dismiss();
                    return;
                }
                long max = entry.totalLength > 0 ? entry.totalLength : contentLength;
                if (max > 0) {
                    setProgress(entry.currentLength, (int) max);
                }
            });
        }
    };

    public AppDownloadDialog(Context context, String title, String icon, String packName, String contentLength) {
        super(context, title, icon, packName);
        this.packName = packName;
        long length = 0;
        try {
            length = Long.parseLong(contentLength.trim());
        } catch (Exception ignored) {
        }
        this.contentLength = length;
    }

    @Override
    public void show() {
        super.show();
        DownloadManager.getInstance(getContext()).addObserver(watcher);
    }

    @Override
    public void dismiss() {
        DownloadManager.getInstance(getContext()).removeObserver(watcher);
        super.dismiss();
    }
}
