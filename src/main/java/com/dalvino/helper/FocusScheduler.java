package com.dalvino.helper;

import android.view.View;

/** Gives a view the focus after a delay, once the view has been laid out. */
public class FocusScheduler {
    private static FocusScheduler instance;

    public static synchronized FocusScheduler getInstance() {
        if (instance == null) {
            instance = new FocusScheduler();
        }
        return instance;
    }

    public void requestFocusDelayed(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        }, delayMillis);
    }
}
