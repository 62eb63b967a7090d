/*
 * Process-wide thread pool for download work, created lazily through a holder class on the first
 * getInstance call.
 */
package com.dalvino.downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutor {

    private static class SingletonHolder {
        private static final DownloadExecutor instance = new DownloadExecutor();
    }

    public static DownloadExecutor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Zero core threads with a SynchronousQueue means tasks are never queued: each goes to an idle
     * thread or to a new one, with no upper bound, and idle threads end after 30 seconds.
     */
    private ExecutorService executor
            = new ThreadPoolExecutor(0, Integer.MAX_VALUE
            , 30L, TimeUnit.SECONDS
            , new SynchronousQueue<Runnable>()
            , new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names threads "download #1", "download #2" and so on, in creation order.
            return new Thread(r, "download #" + threadNumber.getAndIncrement());
        }
    });

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private DownloadExecutor() {
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
