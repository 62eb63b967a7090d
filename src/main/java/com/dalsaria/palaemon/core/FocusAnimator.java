package com.dalsaria.palaemon.core;

import android.view.View;

/**
 * Scales a view (about its centre) from one ratio to another.
 */
public final class FocusAnimator {
    private static final long DURATION = 200;

    private FocusAnimator() {
    }

    public static void animateScale(View view, float from, float to) {
        view.animate().cancel();
        view.setScaleX(from);
        view.setScaleY(from);
        view.animate().scaleX(to).scaleY(to).setDuration(DURATION).start();
    }
}
