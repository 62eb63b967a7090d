package com.nornezo.ad.ue;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the UE ad players, with a main-thread timer that ticks every 300 ms while
 * mediaTimerNeedStop is false.
 */
public abstract class UEPlayer {
    /** Set when the player shows several images in turn. */
    public boolean isLoop = false;
    protected Handler mediaTimerHandler;
    protected Runnable mediaTimerRunnable;
    protected boolean mediaTimerNeedStop = true;

    public abstract void play(String url);

    public abstract void pauseView();

    public abstract void resumeView();

    public abstract void stop();

    public abstract void destroy();

    protected void stopTimer() {
        mediaTimerNeedStop = true;
    }

    protected void startTimer() {
        mediaTimerNeedStop = false;
        if (mediaTimerHandler == null) {
            mediaTimerHandler = new Handler(Looper.getMainLooper());
        }
        if (mediaTimerRunnable == null) {
            mediaTimerRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimerTick();
                }
            };
        }
        mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
        mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
    }

    protected void onTimerTick() {
        if (!mediaTimerNeedStop && mediaTimerHandler != null) {
            mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
            mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
        }
    }
}
