package com.dalvino.commonview.focus.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads the focus views track the focused view on.
 */
public final class FocusThreadPool {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private FocusThreadPool() {
    }
}
