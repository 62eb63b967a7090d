package com.dalvino.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalvino.downloader.core.DownloadService;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.downloader.observer.DownloadObservable;
import com.dalvino.downloader.storage.DownloadDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Runs the download service as the host would and waits for the entries it posts. */
public final class DownloadTestSupport {
    final Application app = RuntimeEnvironment.getApplication();
    final List<DownloadEntry> seen = new ArrayList<>();
    private ServiceController<DownloadService> service;
    final DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            DownloadEntry copy = new DownloadEntry();
            copy.id = entry.id;
            copy.status = entry.status;
            copy.currentLength = entry.currentLength;
            copy.totalLength = entry.totalLength;
            copy.filePath = entry.filePath;
            seen.add(copy);
        }
    };

    /** A fresh process: the downloader's singletons are dropped, so state comes back only from the database. */
    public static void newProcess() throws Exception {
        DownloadManager.instance = null;
        DownloadFileHelper.appContext = null;
        for (Class<?> c : new Class<?>[]{DownloadDatabase.class, DownloadObservable.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    DownloadManager manager() {
        DownloadManager m = DownloadManager.getInstance(app);
        m.addObserver(watcher);
        return m;
    }

    /** Delivers the intents that DownloadManager sent to the service it names. */
    public void deliver() throws InterruptedException {
        Thread.sleep(600); // DownloadManager refuses operations closer than its check interval
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(DownloadService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Waits until done holds, or fails after 20 s: the task saves or removes its record and file after it posts the status. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not in time");
            }
        }
    }

    /** Waits until the watcher has seen entry id in status, or fails after 20 s. */
    DownloadEntry await(String id, DownloadStatus status) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (DownloadEntry e : seen) {
                if (e.id.equals(id) && e.status == status) {
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + status + " for " + id + " in " + seen.size() + " updates");
    }
}
