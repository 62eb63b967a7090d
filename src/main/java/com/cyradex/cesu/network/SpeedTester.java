/*
 * Runs a multi-threaded download speed test and reports it to listeners. The constructor probes
 * every candidate URL at once, and the first probe to succeed starts the test. The test splits the
 * file into one block per thread and runs a monitor that restarts failed blocks. Each chunk read
 * calls onBytesRead, which turns bytes and elapsed time into speed and progress events and ends
 * the test once progress reaches 100. Listeners are static and shared by every instance.
 */
package com.cyradex.cesu.network;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SpeedTester {

    private static Set<SpeedListener> listeners;
    private boolean started;
    private long startTime;
    private long lastSpeedTime;

    private int bytesSinceTick;
    private float currentSpeed;
    private long lastProgressTime;

    private Timer timer;
    private float progress;
    private float speed;
    private boolean stopped;
    /**
     * Same object as SpeedTester.this; the monitor Runnable passes it to each DownloadThread.
     */
    private SpeedTester self = this;

    private String url;

    private int threadCount;
    private int blockSize;
    private int receivedBytes;
    private int totalSize;
    private DownloadThread[] threads;

    public static void addListener(SpeedListener listener) {
        if (listeners == null) {
            listeners = new HashSet<SpeedListener>();
        }
        listeners.add(listener);
    }

    public static void removeListener(SpeedListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Synchronized because each DownloadThread calls it from its own thread and the counters below
     * are shared.
     */
    protected synchronized void onBytesRead(int count) {
        receivedBytes += count;
        bytesSinceTick += count;
        long now = System.currentTimeMillis();
        if (now - lastSpeedTime >= 500) {
            // Speed is bytes per millisecond over the window, roughly kilobytes per second:
            // 600,000 bytes in 500 ms gives 1200.
            currentSpeed = (float) bytesSinceTick / (now - lastSpeedTime);
            bytesSinceTick = 0;
            lastSpeedTime = now;
            dispatchEvent(SpeedEvent.Progress1, currentSpeed);
        }
        if (now - lastProgressTime >= 50) {
            // Progress is paced by time, not bytes. It advances at most one 0.334 step per 50 ms
            // while data arrives, so reaching a rounded 100 takes 298 steps, at least about 15 s.
            progress += 0.334f;
            lastProgressTime = now;
            dispatchEvent(SpeedEvent.Progress2, progress);
        }
        // If all bytes are in before progress reaches 100, a timer created once steps progress
        // every 50 ms until it rounds to 100, then stops itself and reports Finish.
        if (receivedBytes >= totalSize && Math.round(progress) < 100) {
            // Integer division: 10,000,000 bytes over 8,000 ms gives 1250, and any fraction is
            // dropped.
            speed = receivedBytes / (now - startTime);
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        progress += 0.334f;
                        dispatchEvent(SpeedEvent.Progress2, progress);
                        if (Math.round(progress) >= 100) {
                            timer.cancel();
                            // Inside the TimerTask this is the task's own cancel, not stopThreads.
                            cancel();
                            dispatchEvent(SpeedEvent.Finish, speed, 900);
                        }
                    }
                }, 50, 50);
            }
        }
        // Finish is reported after a delay of 900 ms by dispatchEvent, once: threads already
        // waiting here when the test stops must not report it again.
        if (Math.round(progress) >= 100 && !stopped) {
            speed = receivedBytes / (now - startTime);
            stopThreads();
            dispatchEvent(SpeedEvent.Finish, speed, 900);
        }
    }

    protected synchronized void startDownload(String url, int totalSize) {
        // Only the first successful probe starts the test; later probe results are ignored.
        if (!started) {
            started = true;
            this.url = url;
            this.totalSize = totalSize;
            // Rounds up so threadCount blocks cover the file: 10,000,003 bytes over 4 threads
            // gives blocks of 2,500,001, and the last range ends one byte past the file.
            this.blockSize = (this.totalSize % threadCount) == 0 ? (this.totalSize / threadCount) : (this.totalSize / threadCount + 1);
            dispatchEvent(SpeedEvent.Start, this.totalSize);
            launchThreads();
        }
    }

    public SpeedTester(int threads, String[] urls) {
        this.threads = new DownloadThread[threads];
        this.threadCount = threads;
        UrlProber prober = new UrlProber();
        for (int i = 0; i < urls.length; i++) {
            prober.probe(urls[i], new UrlProber.ProbeCallback() {
                @Override
                public void onResult(boolean success, String url, int contentLength) {
                    if (success) {
                        startDownload(url, contentLength);
                    }
                }
            });
        }
    }

    public void launchThreads() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Set before any block thread starts, so the first speed window and the final
                // average are measured from launch.
                startTime = System.currentTimeMillis();
                lastSpeedTime = startTime;
                lastProgressTime = startTime;
                // Any exception here, such as a malformed URL, ends the monitor without sending an
                // event.
                try {
                    URL url = new URL(SpeedTester.this.url);
                    for (int i = 0; i < threads.length; i++) {
                        threads[i] = new DownloadThread(url, blockSize, i + 1, self);
                        threads[i].start();
                    }
                    // Once a second, restart failed blocks until all blocks are done or the test is stopped
                    boolean finished = true;
                    // finished becomes true when any block is still running, so the loop ends once
                    // all blocks are done. A block whose count is -1 is restarted with a new
                    // thread for the same range.
                    while (finished && !stopped) {
                        Thread.sleep(1000);
                        finished = false;
                        for (int i = 0; i < threads.length; i++) {
                            if (threads[i] != null && !threads[i].isFinished()) {
                                finished = true;
                            }
                            if (threads[i].getDownloaded() < 0) {
                                threads[i] = new DownloadThread(url, blockSize, i + 1, self);
                                threads[i].start();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    public void stopThreads() {
        // Cancels and drops only unfinished threads, so finished ones stay in the array. Setting
        // stopped ends the monitor loop and keeps onBytesRead from reporting Finish again.
        if (threads != null) {
            for (int i = 0; i < threads.length; i++) {
                if (threads[i] != null && !threads[i].isFinished()) {
                    threads[i].cancel();
                    threads[i] = null;
                }
            }
            stopped = true;
        }
    }

    public static void dispatchEvent(SpeedEvent event, final float... params) {
        if (listeners != null) {

            for (final SpeedListener listener : listeners) {
                switch (event) {
                    case Start:
                        listener.onStart();
                        break;
                    case Progress1:
                        listener.onSpeedUpdate(params[0]);
                        break;
                    case Progress2:
                        listener.onProgressUpdate(params[0]);
                        break;
                    case Finish:
                        // Each listener gets its own timer that calls onFinish after params[1]
                        // milliseconds and then cancels itself so its thread ends.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                listener.onFinish(params[0]);
                                timer.cancel();
                            }
                        }, (long) params[1]);
                        break;
                    case Error:
                        listener.onError();
                        break;
                }
            }
        }
    }

    /**
     * Nothing here calls back on the UI thread: start comes from a probe thread, speed and
     * progress from download or timer threads, and finish from a timer thread.
     */
    public interface SpeedListener {

        /**
         * 开始测试
         */
        void onStart();

        /**
         * 下载速度
         * @param value 当前的kb
         */
        void onSpeedUpdate(float value);

        /**
         * 异常
         */
        void onError();

        /**
         * 进度
         * @param value 0～100
         */
        void onProgressUpdate(float value);

        /**
         * @param value 最终的kb
         */
        void onFinish(float value);
    }

    public enum SpeedEvent {
       Start, Progress1, Progress2, Finish, Error
    }
}
