package com.dalvino.view;

/**
 * The chain of pop-ups at the store's start (update prompt, novice guide, pushed ads, returned
 * customer, boot recommendation): {@link #finish()} marks that it has come to its end.
 */
public class BootPopupFlow {
    private static volatile boolean finished;

    public static void finish() {
        finished = true;
    }

    /** true once the start's pop-ups are over */
    public static boolean isFinished() {
        return finished;
    }
}
