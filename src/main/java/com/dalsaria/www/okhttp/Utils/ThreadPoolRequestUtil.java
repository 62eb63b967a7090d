/*
 * Runs submitted tasks on one shared thread pool, created the first time getInstance is called.
 */
package com.dalsaria.www.okhttp.Utils;

import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolRequestUtil {

    private ThreadPoolExecutor threadPool;

    private ThreadPoolRequestUtil() {
        // With no core threads, no upper bound and a SynchronousQueue, each task goes straight to
        // an idle thread or a new one, and threads idle for 30 seconds exit.
        threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public static ThreadPoolRequestUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    private static class LazyHolder {
        private static final ThreadPoolRequestUtil INSTANCE = new ThreadPoolRequestUtil();
    }

    public static void cancel(FutureTask futureTask) {
        // Passing true interrupts the task's thread if it is already running.
        futureTask.cancel(true);
    }
}
