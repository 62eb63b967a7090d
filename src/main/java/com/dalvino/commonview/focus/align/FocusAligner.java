package com.dalvino.commonview.focus.align;

import android.graphics.Rect;
import android.view.View;

/**
 * Moves each edge of the focus rectangle a part of the remaining distance per frame (easing
 * out), so the rectangle reaches the target in about 150 ms whatever the frame interval; the last
 * pixel is taken at once.
 */
public class FocusAligner implements FocusAlignListener {
    private static final int MOVE_TIME = 150;
    private float step;

    public FocusAligner(int interval) {
        setSpeed(interval);
    }

    @Override
    public void setSpeed(int interval) {
        step = Math.min(1f, Math.max(0.1f, 3f * interval / MOVE_TIME));
    }

    @Override
    public void onFocusChanged(View view) {
    }

    @Override
    public boolean adjustRect(View view, Rect rect, int left, int top, int width, int height, int[] location) {
        int l = move(rect.left, left);
        int t = move(rect.top, top);
        int r = move(rect.right, left + width);
        int b = move(rect.bottom, top + height);
        boolean changed = l != rect.left || t != rect.top || r != rect.right || b != rect.bottom;
        rect.set(l, t, r, b);
        return changed;
    }

    private int move(int from, int to) {
        int d = to - from;
        if (Math.abs(d) <= 1) {
            return to;
        }
        int m = (int) (d * step);
        return from + (m == 0 ? Integer.signum(d) : m);
    }
}
