package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.dalvino.commonview.focus.draw.NinePatchFocusDrawer;

/**
 * The view a CursorHub draws its focus frame on, laid over a leanback page: it draws the frame
 * drawable around the rectangle it was moved to (window coordinates), nothing while cleared.
 */
public class LoadingIndicator extends View {
    private final Rect frame = new Rect();
    private final Rect drawRect = new Rect();
    private final int[] location = new int[2];
    private NinePatchFocusDrawer drawer;
    private int frameRes;

    public LoadingIndicator(Context context) {
        super(context);
        setFocusable(false);
        setWillNotDraw(false);
    }

    void setFrame(int resId, int patchSize, int sourceWidth, int sourceHeight,
                  int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (drawer == null || frameRes != resId) {
            frameRes = resId;
            drawer = new NinePatchFocusDrawer(getContext(), resId, patchSize, sourceWidth, sourceHeight,
                    marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    void setFrame(Bitmap bitmap, int patchSize, int sourceWidth, int sourceHeight,
                  int marginLeft, int marginTop, int marginRight, int marginBottom) {
        frameRes = 0;
        drawer = new NinePatchFocusDrawer(bitmap, patchSize, sourceWidth, sourceHeight,
                marginLeft, marginTop, marginRight, marginBottom);
    }

    void moveFrame(int left, int top, int right, int bottom) {
        frame.set(left, top, right, bottom);
        invalidate();
    }

    void clearFrame() {
        frame.setEmpty();
        invalidate();
    }

    /** The frame's rectangle in window coordinates; empty while cleared. */
    public Rect getFrame() {
        return new Rect(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawer == null || frame.isEmpty()) {
            return;
        }
        getLocationInWindow(location);
        drawRect.set(frame);
        drawRect.offset(-location[0], -location[1]);
        drawer.draw(canvas, drawRect);
    }
}
