/*
 * Base class for the ad players. Subclasses implement playback and the lifecycle calls. The shared
 * tick is built on a main-looper Handler that reruns onTimerTick every 300 ms until stopTimer sets
 * mediaTimerNeedStop.
 */
package com.nornezo.ad.vast.player;

import android.os.Handler;
import android.os.Looper;

import com.nornezo.ad.vast.util.NormalADLogUtil;

public abstract class VASTPlayer {
    private final String TAG = "VASTPlayer";

    protected Handler mediaTimerHandler;
    protected Runnable mediaTimerRunnable;
    protected Boolean mediaTimerNeedStop;
    public abstract boolean isCompatibleWith(String mediaType);

    public abstract void play(String mediaUrl);

    public abstract void pauseView();
    public abstract void resumeView();

    public abstract void stop();

    public abstract void destroy();

    public abstract void resize(int mediaWidth, int mediaHeight);

    /**
     * Only raises the flag. A tick that is already queued still runs once, sees the flag and does
     * not post again.
     */
    protected void stopTimer() {
        mediaTimerNeedStop = true;
        NormalADLogUtil.d(TAG, "timer is going to stop");
    }

    protected void startTimer() {
        mediaTimerNeedStop = false;
        if(mediaTimerHandler == null){
            mediaTimerHandler = new Handler(Looper.getMainLooper());
        }
        if(mediaTimerRunnable == null) {
            mediaTimerRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimerTick();
                }
            };
        }
        // Removing before posting keeps a single pending tick, so calling startTimer twice does
        // not double the tick rate.
        mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
        mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
    }

    protected void onTimerTick() {
        if(!mediaTimerNeedStop) {
            mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
            mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
        }
    }

}
