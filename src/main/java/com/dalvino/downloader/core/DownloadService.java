package com.dalvino.downloader.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;
import com.dalvino.downloader.DownloadExecutor;
import com.dalvino.downloader.DownloadFileHelper;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.file.IntervalGate;
import com.dalvino.downloader.observer.DownloadObservable;
import com.dalvino.downloader.storage.DownloadDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Runs the downloads that DownloadManager asks for by intent ("key_download_action": 1 add,
 * 2 start, 3 pause, 4 cancel, 6 cancel all, 7 add all, 8 start all), at most DownloadFileHelper's thread count at
 * once, the rest waiting. Every change is saved in DownloadDatabase and posted to DownloadObservable.
 */
public class DownloadService extends Service {

    public static final int ACTION_ADD = 1;
    public static final int ACTION_START = 2;
    public static final int ACTION_PAUSE = 3;
    public static final int ACTION_CANCEL = 4;
    public static final int ACTION_CANCEL_ALL = 6;
    public static final int ACTION_ADD_ALL = 7;
    public static final int ACTION_START_ALL = 8;

    private final Map<String, DownloadEntry> entries = new HashMap<String, DownloadEntry>();
    private final Map<String, DownloadTask> running = new HashMap<String, DownloadTask>();
    private final LinkedList<DownloadEntry> waiting = new LinkedList<DownloadEntry>();
    private DownloadDatabase database;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtil.startForegroundService(this);
        DownloadManager.getInstance(this);
        database = DownloadDatabase.getInstance(getApplicationContext());
        List<DownloadEntry> saved = database.queryAll();
        if (saved != null) {
            for (DownloadEntry entry : saved) {
                // a download that was running or waiting when the process ended stays where it was
                if (entry.status == DownloadStatus.downloading || entry.status == DownloadStatus.waiting
                        || entry.status == DownloadStatus.connecting || entry.status == DownloadStatus.pauseding) {
                    entry.status = DownloadStatus.paused;
                    entry.isPaused = true;
                    database.save(entry);
                }
                entries.put(entry.id, entry);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("key_download_action", -1);
            DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra("key_download_entry");
            switch (action) {
                case ACTION_ADD:
                case ACTION_START:
                    if (entry != null) {
                        start(entry);
                    }
                    break;
                case ACTION_PAUSE:
                    if (entry != null) {
                        pause(entry);
                    }
                    break;
                case ACTION_CANCEL:
                    if (entry != null) {
                        cancel(entry);
                    }
                    break;
                case ACTION_ADD_ALL:
                case ACTION_START_ALL:
                    @SuppressWarnings("unchecked")
                    List<DownloadEntry> all = (List<DownloadEntry>) intent.getSerializableExtra("key_download_all_entry");
                    if (all != null) {
                        for (DownloadEntry e : new ArrayList<DownloadEntry>(all)) {
                            start(e);
                        }
                    }
                    break;
                case ACTION_CANCEL_ALL:
                    @SuppressWarnings("unchecked")
                    List<DownloadEntry> cancelled = (List<DownloadEntry>) intent.getSerializableExtra("key_download_all_entry");
                    if (cancelled != null) {
                        for (DownloadEntry e : new ArrayList<DownloadEntry>(cancelled)) {
                            cancel(e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return START_STICKY;
    }

    /** The entry as the service knows it: the one in memory, else the saved one, else the given one. */
    private synchronized DownloadEntry known(DownloadEntry given) {
        DownloadEntry entry = entries.get(given.id);
        if (entry == null) {
            entry = database.queryById(given.id);
            if (entry == null) {
                entry = given;
            }
            entries.put(entry.id, entry);
        }
        return entry;
    }

    private synchronized void start(DownloadEntry given) {
        DownloadEntry entry = known(given);
        if (running.containsKey(entry.id) || waiting.contains(entry)) {
            return;
        }
        if (entry.status == DownloadStatus.completed && entry.filePath != null
                && new File(entry.filePath).exists()) {
            post(entry);
            return;
        }
        entry.isPaused = false;
        entry.isCannceled = false;
        if (running.size() >= DownloadFileHelper.getInstance().getThreadCount()) {
            entry.status = DownloadStatus.waiting;
            waiting.add(entry);
            database.save(entry);
            post(entry);
            return;
        }
        entry.status = DownloadStatus.connecting;
        post(entry);
        File file = DownloadManager.getInstance(this).getDownloadFile(entry.url);
        DownloadTask task = new DownloadTask(getApplicationContext(), entry, file, new TaskListener(entry, file),
                DownloadManager.getInstance(this).getListener());
        running.put(entry.id, task);
        DownloadExecutor.getInstance().execute(task);
    }

    private synchronized void pause(DownloadEntry given) {
        DownloadEntry entry = known(given);
        if (running.containsKey(entry.id)) {
            entry.isPaused = true;
            entry.status = DownloadStatus.pauseding;
        } else {
            waiting.remove(entry);
            entry.isPaused = true;
            entry.status = DownloadStatus.paused;
            database.save(entry);
            post(entry);
        }
    }

    private synchronized void cancel(DownloadEntry given) {
        DownloadEntry entry = known(given);
        if (running.containsKey(entry.id)) {
            entry.isCannceled = true;
        } else {
            waiting.remove(entry);
            entries.remove(entry.id);
            entry.isCannceled = true;
            entry.status = DownloadStatus.cancelled;
            File file = DownloadFileHelper.getInstance().getDownloadFile(entry.url, this);
            database.remove(entry);
            if (file != null && file.exists()) {
                file.delete();
            }
            post(entry);
        }
    }

    private synchronized void finished(DownloadEntry entry) {
        running.remove(entry.id);
        if (entry.status == DownloadStatus.cancelled) {
            entries.remove(entry.id);
        }
        DownloadEntry next = waiting.poll();
        if (next != null) {
            start(next);
        }
    }

    private void post(DownloadEntry entry) {
        DownloadObservable.getInstance(this).postStatus(entry);
    }

    private class TaskListener implements DownloadTask.DownloadListener {
        private final DownloadEntry entry;
        private final File file;

        TaskListener(DownloadEntry entry, File file) {
            this.entry = entry;
            this.file = file;
        }

        @Override
        public void onProgress(int currentLength) {
            if (entry.totalLength > 0) {
                entry.progress = currentLength * 100.0 / entry.totalLength;
                entry.percent = (int) entry.progress;
            }
            if (IntervalGate.getInstance().tryAcquire()) {
                database.save(entry);
                post(entry);
            }
        }

        @Override
        public void onPaused() {
            database.save(entry);
            post(entry);
            finished(entry);
        }

        @Override
        public void onCancelled() {
            entry.status = DownloadStatus.cancelled;
            post(entry);
            finished(entry);
        }

        @Override
        public void onComplete() {
            if (file != null) {
                entry.filePath = file.getAbsolutePath();
            }
            post(entry);
            finished(entry);
        }
    }
}
