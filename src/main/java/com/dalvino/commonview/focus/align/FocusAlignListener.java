package com.dalvino.commonview.focus.align;

import android.graphics.Rect;
import android.view.View;

/**
 * Moves the drawn focus rectangle toward the focused view's bounds, one frame at a time.
 */
public interface FocusAlignListener {
    /** The frame interval in ms: the smaller, the faster the rectangle moves. */
    void setSpeed(int interval);

    /** The focus jumped to this view (the rectangle was set to its bounds at once). */
    void onFocusChanged(View view);

    /**
     * One frame: moves rect toward the target (left, top, width, height in this view's
     * coordinates). Returns true when rect changed and must be drawn again.
     */
    boolean adjustRect(View view, Rect rect, int left, int top, int width, int height, int[] location);
}
