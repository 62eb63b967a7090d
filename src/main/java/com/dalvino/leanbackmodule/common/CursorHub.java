package com.dalvino.leanbackmodule.common;

import android.view.View;

import com.dalvino.leanbackmodule.focus.FocusChangeListener;

/**
 * The focus cursor of a leanback page: told each focus change of the page's layouts
 * (onFocusChanged), it chooses the frame drawable (setCursorDrawable, setDrawType) and moves the
 * frame around the focused view (moveCursor, in window coordinates) on the cursor view, a
 * LoadingIndicator laid over the page that draws it.
 */
public abstract class CursorHub implements FocusChangeListener {

    /** How the frame drawable is cut: four corners, or corners and edges (eight slices). */
    public enum DrawType {
        four, eight
    }

    protected View cursorView;
    private DrawType drawType = DrawType.eight;
    private View cursorTarget;

    public void setCursorView(View cursorView) {
        this.cursorView = cursorView;
    }

    public View getCursorView() {
        return cursorView;
    }

    /**
     * The frame drawable: resource, slice size, its source width and height, and how far the
     * frame reaches out of the view on the left, top, right and bottom.
     */
    public void setCursorDrawable(int resId, int patchSize, int sourceWidth, int sourceHeight,
                                  int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (cursorView instanceof LoadingIndicator) {
            ((LoadingIndicator) cursorView).setFrame(resId, patchSize, sourceWidth, sourceHeight,
                    marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
    }

    public DrawType getDrawType() {
        return drawType;
    }

    /**
     * Moves the frame onto the rectangle (window coordinates) of the target view, grown by the
     * scale the view is enlarged to.
     */
    public void moveCursor(int left, int top, int right, int bottom, boolean smooth, boolean anim,
                           float scale, View target) {
        cursorTarget = target;
        if (cursorView instanceof LoadingIndicator) {
            int dw = (int) ((right - left) * (scale - 1f) / 2f);
            int dh = (int) ((bottom - top) * (scale - 1f) / 2f);
            ((LoadingIndicator) cursorView).moveFrame(left - dw, top - dh, right + dw, bottom + dh);
        }
    }

    /** The view the frame was last moved onto, or null while hidden. */
    public View getCursorTarget() {
        return cursorTarget;
    }

    public void hideCursor() {
        cursorTarget = null;
        if (cursorView instanceof LoadingIndicator) {
            ((LoadingIndicator) cursorView).clearFrame();
        }
    }

    @Override
    public abstract void onFocusChanged(View lastFocus, View focus, boolean byHand, boolean cursorAnim, float scaleRatio);
}
