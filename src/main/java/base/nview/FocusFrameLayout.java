/*
 * Focusable layout that draws a frame around itself from one bitmap while it has focus, and
 * reports key and touch input to a ViewListener. setFocusParams builds a transparent overlay child
 * whose drawing is routed to drawFrame. That call must come before any focus change, because
 * onFocusChanged uses the overlay directly. drawFrame copies the bitmap's corners at fixed size
 * and stretches its edges between them. The frame's width comes from onMeasure and its bottom from
 * setRb.
 */
package base.nview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.coocaa.dalvino.R;

import base.device.ScreenAdapter;
import base.event.ViewListener;

public class FocusFrameLayout extends RelativeLayout {

    private final String tag = this.getClass().getSimpleName().toString();

    private ViewListener listener;
    private int resId;

    /**
     * Frame box in the overlay's coordinates. left and top stay 0, right is the measured width,
     * and bottom is set only by setRb.
     */
    private int left, top, right, bottom;

    private int cornerSize; // 4角锐边尺寸
    private int bitmapWidth, bitmapHeight; //图片尺寸
    /**
     * insetX and insetY move the left and top edges outward, since they are subtracted. extraWidth
     * and extraHeight move the right and bottom edges outward, since they are added.
     */
    private int insetX, insetY, extraWidth, extraHeight;    //内切，外拓尺寸

    private Bitmap bitmap;

    private FocusDrawView focusView;


    public FocusFrameLayout(Context context) {
        super(context);
    }

    private boolean focused = false;
    /**
     * When true, dispatchKeyEventPreIme consumes every key after handling back, enter and centre.
     */
    private boolean blockEvent = false;


    //set bounds
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        left = 0;
        top = 0;
        right = width;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            focused = gainFocus;
            focusView.setVisibility(VISIBLE);
            focusView.postInvalidate();
        } else {
            focusView.setVisibility(INVISIBLE);
            focusView.postInvalidate();
        }
    }

    /**
     * Decodes the frame bitmap and adds a new overlay child each time it is called. The overlay
     * starts GONE so no frame shows until focus arrives. focusView always points at the newest
     * overlay.
     */
    private void setupFocusView(int resId) {

        this.resId = resId;
        bitmap = BitmapFactory.decodeResource(getResources(),   resId);

        focusView = new FocusDrawView(getContext());
        focusView.setBackgroundResource(R.color.transparent);
        focusView.setVisibility(GONE);
        addView(focusView);

        // Whatever canvas the overlay hands to draw is painted by drawFrame, so the frame appears
        // in the overlay's coordinates.
        focusView.setIFocusView(new FocusDrawer() {

            @Override
            public void draw(Canvas canvas) {
                drawFrame(canvas);
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch-down counts as a click for the listener, before children see it. The event
        // still goes on to normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            if (listener != null) {
                listener.onViewClick(this);
            }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Back, enter and centre are reported before the blockEvent check, so they reach the
        // listener even while keys are blocked.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                if (listener != null) {
                listener.back(this);
                }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                if (listener != null)
                    listener.onViewClick(this);
        }

        // Returning true here consumes the key, so arrows reach neither the listener nor focus
        // navigation.
        if (blockEvent)
            return true;
        else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (listener != null) {
                            listener.onViewEvent(View.FOCUS_LEFT, this);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (listener != null) {
                            listener.onViewEvent(View.FOCUS_RIGHT, this);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (listener != null) {
                            listener.onViewEvent(View.FOCUS_UP, this);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (listener != null) {
                            listener.onViewEvent(View.FOCUS_DOWN, this);
                        }
                        break;
                }
            }
            return super.dispatchKeyEventPreIme(event);
        }
    }


    /**
     * Draws the bitmap as four fixed-size corners plus four stretched edge strips, leaving the
     * middle empty. With cornerSize 20, a 100x100 bitmap, insets and extras of 10, right 200 and
     * bottom 100, the top-left corner lands at (-10,-10)-(10,10). The top-right corner lands at
     * (190,-10)-(210,10). The top strip stretches source x 20..80 (60 px) to x 10..190 (180 px).
     */
    private void drawFrame(Canvas c) {
        Rect src = new Rect();
        Rect dst = new Rect();

        // 左上角
        src.left = 0;
        src.top = 0;
        src.right = cornerSize;
        src.bottom = cornerSize;
        dst.left = left - insetX;
        dst.top = top - insetY;
        dst.right = cornerSize + left - insetX;
        dst.bottom = cornerSize + top - insetY;
        // A null Paint draws with default settings. src and dst are both cornerSize squares here,
        // so corners are never scaled.
        c.drawBitmap(bitmap, src, dst, null);

        // 右上角
        src.left = bitmapWidth - cornerSize;
        src.top = 0;
        src.right = bitmapWidth;
        src.bottom = cornerSize;
        dst.left = right - cornerSize + extraWidth;
        dst.top = top - insetY;
        dst.right = right + extraWidth;
        dst.bottom = cornerSize + top - insetY;
        c.drawBitmap(bitmap, src, dst, null);

        // 左下角
        src.left = 0;
        src.top = bitmapHeight - cornerSize;
        src.right = cornerSize;
        src.bottom = bitmapHeight;
        dst.left = left - insetX;
        dst.top = bottom - cornerSize + extraHeight;
        dst.right = cornerSize + left - insetX;
        dst.bottom = bottom + extraHeight;
        c.drawBitmap(bitmap, src, dst, null);

        // 右下角
        src.left = bitmapWidth - cornerSize;
        src.top = bitmapHeight - cornerSize;
        src.right = bitmapWidth;
        src.bottom = bitmapHeight;
        dst.left = right - cornerSize + extraWidth;
        dst.top = bottom - cornerSize + extraHeight;
        dst.right = right + extraWidth;
        dst.bottom = bottom + extraHeight;
        c.drawBitmap(bitmap, src, dst, null);

        // 左边框
        src.left = 0;
        src.top = cornerSize;
        src.right = cornerSize;
        src.bottom = bitmapHeight - cornerSize;
        // The left and right strips end at bottom - cornerSize + extraHeight, so
        // they meet the bottom corners.
        dst.left = left - insetX;
        dst.top = top + cornerSize - insetY;
        dst.right = left + cornerSize - insetX;
        dst.bottom = bottom - cornerSize + extraHeight;
        c.drawBitmap(bitmap, src, dst, null);

        // 上边框
        src.left = cornerSize;
        src.top = 0;
        src.right = bitmapWidth - cornerSize;
        src.bottom = cornerSize;
        dst.left = left + cornerSize - insetX;
        dst.top = top - insetY;
        dst.right = right - cornerSize + extraWidth;
        dst.bottom = top + cornerSize - insetY;
        c.drawBitmap(bitmap, src, dst, null);

        // 右边框
        src.left = bitmapWidth - cornerSize;
        src.top = cornerSize;
        src.right = bitmapWidth;
        src.bottom = bitmapHeight - cornerSize;
        dst.left = right - cornerSize + extraWidth;
        dst.top = top + cornerSize - insetY;
        dst.right = right + extraWidth;
        dst.bottom = bottom - cornerSize + extraHeight;
        c.drawBitmap(bitmap, src, dst, null);

        // 下边框
        src.left = cornerSize;
        src.top = bitmapHeight - cornerSize;
        src.right = bitmapWidth - cornerSize;
        src.bottom = bitmapHeight;
        dst.left = left + cornerSize - insetX;
        dst.top = bottom - cornerSize + extraHeight;
        dst.right = right - cornerSize + extraWidth;
        dst.bottom = bottom + extraHeight;
        c.drawBitmap(bitmap, src, dst, null);
    }


    /**
     * bitmapWidth and bitmapHeight are taken as given rather than read from the bitmap. They must
     * match the decoded bitmap, which decodeResource may have scaled for screen density. The
     * overlay is built before the sizes are stored, which works because drawing happens only
     * later.
     */
    public void setFocusParams(int resId,
                               int cornerSize,
                               int bitmapWidth,
                               int bitmapHeight,
                               int insetX,
                               int insetY,
                               int extraWidth,
                               int extraHeight) {
        setupFocusView(resId);
        this.cornerSize = cornerSize;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.insetX = insetX;
        this.insetY = insetY;
        this.extraWidth = extraWidth;
        this.extraHeight = extraHeight;
    }


    /**
     * Uses GONE; the next focus gain makes the overlay visible again.
     */
    public void hideFocus() {
        focusView.setVisibility(GONE);
    }


    public void setOnViewListener(ViewListener listener) {
        this.listener = listener;
    }

    public int getRb() {
        return bottom;
    }

    /**
     * Stores the height after ScreenAdapter.scaleHeight, so callers pass an unscaled value. Until
     * this is called, bottom is 0 and the bottom corners sit at the top of the view.
     */
    public void setRb(int rb) {
        bottom = ScreenAdapter.scaleHeight(rb);
    }

    public void setBlockEvent(boolean b) {
        blockEvent = b;
    }


}
