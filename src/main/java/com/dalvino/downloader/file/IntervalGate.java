/*
 * Process-wide singleton rate gate: tryAcquire returns true at most once per 100 ms and records
 * the time of each success.
 */
package com.dalvino.downloader.file;

public class IntervalGate {

    private static IntervalGate instance;

    private long interval = 100;
    private long lastTime;

    private IntervalGate() {
    }

    public synchronized static IntervalGate getInstance() {

        if (instance == null) {
            instance = new IntervalGate();
        }

        return instance;

    }

    public synchronized boolean tryAcquire() {

        long now = System.currentTimeMillis();

        // lastTime starts at 0, so the first call succeeds.
        if (now - lastTime >= interval) {

            lastTime = now;

            return true;

        } else {

            return false;

        }

    }

}
