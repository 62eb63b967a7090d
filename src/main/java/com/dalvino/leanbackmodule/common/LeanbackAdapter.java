package com.dalvino.leanbackmodule.common;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list adapter of a leanback page that frames the focused view itself (as CursorHub does for
 * layouts): the frame bitmap and its slices (setFocusBitmap, setDrawType) are drawn around the
 * rectangle given to drawFocusRect, in the coordinates of the page under the LoadingIndicator.
 */
public abstract class LeanbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LoadingIndicator loadingIndicator;
    private CursorHub.DrawType drawType = CursorHub.DrawType.eight;
    private View focusTarget;

    public void setLoadingIndicator(LoadingIndicator loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public LoadingIndicator getLoadingIndicator() {
        return loadingIndicator;
    }

    public void setDrawType(CursorHub.DrawType drawType) {
        this.drawType = drawType;
    }

    public CursorHub.DrawType getDrawType() {
        return drawType;
    }

    /**
     * The frame bitmap: slice size, its source width and height, and how far the frame reaches out
     * of the view on the left, top, right and bottom.
     */
    public void setFocusBitmap(Bitmap bitmap, int patchSize, int sourceWidth, int sourceHeight,
                               int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (loadingIndicator != null && bitmap != null) {
            loadingIndicator.setFrame(bitmap, patchSize, sourceWidth, sourceHeight,
                    marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    /**
     * Moves the frame onto the rectangle (coordinates of the page the indicator covers) of the
     * target view, grown by the scale the view is enlarged to.
     */
    public void drawFocusRect(int left, int top, int right, int bottom, boolean smooth, boolean anim,
                              float scale, View target) {
        focusTarget = target;
        if (loadingIndicator == null) {
            return;
        }
        int[] origin = new int[2];
        loadingIndicator.getLocationInWindow(origin);
        int dw = (int) ((right - left) * (scale - 1f) / 2f);
        int dh = (int) ((bottom - top) * (scale - 1f) / 2f);
        loadingIndicator.moveFrame(origin[0] + left - dw, origin[1] + top - dh,
                origin[0] + right + dw, origin[1] + bottom + dh);
    }

    /** The view the frame was last drawn around, or null while hidden. */
    public View getFocusTarget() {
        return focusTarget;
    }

    public void hideFocusRect() {
        focusTarget = null;
        if (loadingIndicator != null) {
            loadingIndicator.clearFrame();
        }
    }
}
