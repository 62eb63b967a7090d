/*
 * Process-wide wrapper around one Handler bound to the main Looper, so any thread can queue
 * Runnables to run on the UI thread, delay them, or cancel them.
 */
package com.dalvino.mvp.base.view;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler，整个工程可以共用这一个
 *
 */
public class MainHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static MainHandler getInstance() {
        return MainHandler.InstanceHolder.INSTANCE;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    /**
     * Holder idiom: the class loader creates INSTANCE on the first getInstance call, thread-safely
     * and without locking.
     */
    private static class InstanceHolder {
        private static final MainHandler INSTANCE = new MainHandler();
    }
}
