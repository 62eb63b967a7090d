package com.dalvino.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs short jobs off the main thread, in the order they come, on one shared worker. */
public class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
