package com.dalvino.view;

import android.content.Context;

import base.screen.BaseScreen;

/**
 * The home helper's memory-clean popup: a HomeWatchJiashuTile on a background drawable that starts
 * cleaning as soon as it is shown and reports the result as a toast text.
 */
public class AccelerateView extends HomeWatchJiashuTile {

    public AccelerateView(Context context, BaseScreen scr) {
        super(context, scr);
    }

    public void setBack(int res) {
        setBackgroundResource(res);
    }

    public void setCallBack(final AccelerateCallback callback) {
        super.setCallBack(new CleanDoneCallBack() {
            @Override
            public void onback(String s) {
                callback.onToast(s);
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops the animation where it is; the processes already killed stay killed. */
    public void stop() {
        running = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After onWindowVisibilityChanged has measured the memory (update).
        post(new Runnable() {
            @Override
            public void run() {
                startTimer();
            }
        });
    }

    public interface AccelerateCallback {
        void onToast(String text);
    }
}
