package com.dalvino.exposure;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells its listener once that a view was shown: attached (start), in a focused window and visible,
 * with at least the threshold share of its area on screen, for the whole delay in milliseconds.
 * Losing any of these (stop, window focus, visibility) restarts the count, and the next full
 * showing is told again.
 */
public class ExposureTracker {
    private final View view;
    private float threshold = 0.5f;
    private long delay = 1000;
    private ExposureListener listener;

    private boolean attached;
    private boolean windowFocused = true;
    private boolean visible = true;
    private boolean exposed;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!exposed && showing()) {
                if (visibleRatio() >= threshold) {
                    exposed = true;
                    if (listener != null) {
                        listener.onExposed();
                    }
                } else {
                    view.postDelayed(this, delay);
                }
            }
        }
    };

    public ExposureTracker(View view) {
        this.view = view;
    }

    /** The share of the view's area (0..1) that must be on screen. */
    public ExposureTracker setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    /** How long, in milliseconds, the view must stay shown. */
    public ExposureTracker setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public ExposureTracker setListener(ExposureListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        attached = true;
        update();
    }

    public void stop() {
        attached = false;
        update();
    }

    public void onFocusChanged(boolean hasWindowFocus) {
        windowFocused = hasWindowFocus;
        update();
    }

    public void onVisibilityChanged(boolean isVisible) {
        visible = isVisible;
        update();
    }

    private boolean showing() {
        return attached && windowFocused && visible;
    }

    private void update() {
        view.removeCallbacks(check);
        if (showing()) {
            if (!exposed) {
                view.postDelayed(check, delay);
            }
        } else {
            exposed = false;
        }
    }

    private float visibleRatio() {
        int area = view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return 0f;
        }
        return rect.width() * rect.height() / (float) area;
    }
}
