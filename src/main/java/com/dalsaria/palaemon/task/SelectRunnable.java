package com.dalsaria.palaemon.task;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Selects the view (for a marquee text: starts scrolling it) if it still exists and is focused.
 */
public class SelectRunnable implements Runnable {
    private final WeakReference<? extends View> viewRef;

    public SelectRunnable(WeakReference<? extends View> viewRef) {
        this.viewRef = viewRef;
    }

    @Override
    public void run() {
        View view = viewRef.get();
        if (view != null && view.isFocused()) {
            view.setSelected(true);
        }
    }
}
