package com.dalsaria.palaemon.delegate;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.view.FocusTargetView;
import com.dalvino.commonview.focus.draw.NinePatchFocusDrawer;

/**
 * Draws the focus frame for a paint view: the current background (a frame bitmap cut into eight
 * slices, see FocusBackground) around the focus rectangle grown by the paddings, or a plain bitmap
 * stretched over it. The rectangle jumps or moves (animated) to a new view's bounds.
 */
public class PalaemonFocusPaintViewDelegate {

    /** How a background is drawn: eight slices (corners and edges) around the rectangle. */
    public enum DrawType {
        eight
    }

    private final View paintView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect focusRect = new Rect();
    private final Rect paddings = new Rect();
    private final Rect drawRect = new Rect();
    private FocusBackground background;
    private NinePatchFocusDrawer frameDrawer;
    private Bitmap bitmap;
    private Bitmap bitmapRect;
    private Bitmap bitmapRound;
    private View focusView;
    private FocusTargetView target;
    private ValueAnimator animator;

    public PalaemonFocusPaintViewDelegate(View paintView) {
        this.paintView = paintView;
    }

    public void drawFocus(Canvas canvas, boolean draw) {
        if (!draw || focusRect.isEmpty()) {
            return;
        }
        drawRect.set(focusRect.left - paddings.left, focusRect.top - paddings.top,
                focusRect.right + paddings.right, focusRect.bottom + paddings.bottom);
        if (frameDrawer != null) {
            frameDrawer.draw(canvas, drawRect);
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }
    }

    /** The bitmap drawn for a rectangular focused view. */
    public void setBitmapRect(Bitmap bitmap) {
        this.bitmapRect = bitmap;
        this.bitmap = bitmap;
    }

    /** The bitmap drawn for a round focused view. */
    public void setBitmapRound(Bitmap bitmap) {
        this.bitmapRound = bitmap;
    }

    public void setCurbmp(FocusBackground res) {
        if (res == background) {
            return;
        }
        background = res;
        frameDrawer = res == null ? null : new NinePatchFocusDrawer(
                BitmapFactory.decodeResource(paintView.getResources(), res.getResId()), res.getPatchSize(),
                res.getSourceWidth(), res.getSourceHeight(),
                res.getMarginLeft(), res.getMarginTop(), res.getMarginRight(), res.getMarginBottom());
    }

    public void setCurbmpInvalidate(FocusBackground res) {
        setCurbmp(res);
        paintView.invalidate();
    }

    public void setCurbmp(Bitmap bitmap) {
        background = null;
        frameDrawer = null;
        this.bitmap = bitmap;
    }

    public void setFocusRects(Rect paddings, Rect rect) {
        cancelAnimation();
        this.paddings.set(paddings == null ? new Rect() : paddings);
        focusRect.set(rect);
        paintView.invalidate();
    }

    public void setFocusRect(Rect rect) {
        setFocusRects(paddings, rect);
    }

    /** Moves the rectangle to rect over duration ms (at once when nothing was focused yet). */
    public void setFocusRectsAnimated(Rect paddings, Rect rect, int duration) {
        if (focusRect.isEmpty() || duration <= 0) {
            setFocusRects(paddings, rect);
            return;
        }
        cancelAnimation();
        this.paddings.set(paddings == null ? new Rect() : paddings);
        final Rect from = new Rect(focusRect);
        final Rect to = new Rect(rect);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                focusRect.set(mix(from.left, to.left, f), mix(from.top, to.top, f),
                        mix(from.right, to.right, f), mix(from.bottom, to.bottom, f));
                paintView.invalidate();
            }
        });
        animator.start();
    }

    /** Nothing is focused any more: no frame is drawn. */
    public void reset() {
        cancelAnimation();
        focusRect.setEmpty();
        focusView = null;
        paintView.invalidate();
    }

    public void setFocusView(View view) {
        this.focusView = view;
    }

    /** A target view drawing the frame through this delegate too. */
    public void bindFocusTarget(FocusTargetView target) {
        this.target = target;
    }

    /** The paint view left the window: animations stop and bitmaps are let go. */
    public void release() {
        cancelAnimation();
        frameDrawer = null;
        background = null;
        bitmap = null;
        bitmapRect = null;
        bitmapRound = null;
        focusView = null;
        target = null;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }
}
