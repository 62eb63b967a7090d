/*
 * Draws a focusable button: a resource bitmap stretched over the whole view, chosen by whether the
 * view holds focus, with one line of text on top. onFocusChanged stores the focus state and onDraw
 * reads it, so the two share the `focused` field. The text is placed by ratios of the view's width
 * and height, and its size goes through ScaleUtils.scaleY on every draw. A touch-down, Enter,
 * D-pad centre, Back or an arrow key is passed to the ViewListener, if one is set, and normal
 * dispatch then carries on.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.callback.ViewListener;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class FocusableTextButton extends View {

    private String text;

    private ViewListener listener;

    private Paint paint;
    /**
     * Last value reported by onFocusChanged; onDraw uses it to choose between focusRes and
     * unFocusRes.
     */
    private boolean focused;

    /**
     * Reused on every draw and reset to the full view size each time.
     */
    private Rect bounds;
    /**
     * Clears no flags and turns on anti-aliasing and bitmap filtering for everything drawn through
     * the canvas, so stretched bitmaps are smoothed.
     */
    private PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Fraction of the width where the text's horizontal centre goes; the default of 0 centres the
     * text on the left edge.
     */
    private float centerXRatio;
    private int unFocusRes;

    public int getUnFocusRes() {
        return unFocusRes;
    }

    public void setUnFocusRes(int unFocusRes) {
        this.unFocusRes = unFocusRes;
    }

    public int getUnFocusId() {
        return unFocusId;
    }

    public void setUnFocusId(int unFocusId) {
        this.unFocusId = unFocusId;
    }

    private int unFocusId = -1;

    public int getFocusRes() {
        return focusRes;
    }

    public void setFocusRes(int focusRes) {
        this.focusRes = focusRes;
    }

    /**
     * Resource id loaded through ImageLoader2 while the view is focused.
     */
    private int focusRes;

    /**
     * Fraction of the height used as the text baseline, not its centre.
     */
    private float centerYRatio;

    /**
     * -1 is 0xFFFFFFFF, so text is opaque white until setTextColor is called.
     */
    private int textColor = -1;

    /**
     * Unscaled size; onDraw passes it through ScaleUtils.scaleY.
     */
    private int textSize;

    public int getFocusResId() {
        return focusResId;
    }

    public void setFocusResId(int focusResId) {
        this.focusResId = focusResId;
    }

    private int focusResId = -1;

    public FocusableTextButton(Context context) {
        super(context);
        bounds = new Rect();
        paint = new Paint();
        setFocusable(true);
        // A tap can also move focus, which switches the drawn bitmap; the click callback comes
        // from the touch listener.
        setFocusableInTouchMode(true);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null)
                        listener.onViewClick(FocusableTextButton.this);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        paint.setAntiAlias(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focused = gainFocus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(filter);

        // An opaque paint, so the bitmap is drawn at full alpha.
        paint.setColor(Color.WHITE);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = super.getWidth();
        bounds.bottom = super.getHeight();
        if (focused) {
            // The bitmap is loaded on every draw; if it is null the background is skipped but the
            // text is still drawn.
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(focusRes);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, bounds, paint);
        } else {
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(unFocusRes);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, bounds, paint);
        }
        // isEmpty covers both null and "".
        if (!TextUtils.isEmpty(text)) {
            paint.setTextSize(ScaleUtils.scaleY(textSize));
            paint.setColor(textColor);
            int textWidth = (int) paint.measureText(text);
            // x centres the text on width*centerXRatio: a 300-wide view with ratio 0.5 and a
            // 120-wide text gives 150 - 60 = 90; y is the baseline.
            canvas.drawText(text, super.getWidth() * centerXRatio - textWidth / 2, super.getHeight() * centerYRatio, paint);
        }
    }

    /**
     * Only ACTION_DOWN is forwarded. The callbacks never consume the event, because the super
     * result is always returned, so default focus movement still happens.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (event.getKeyCode()) {
                // Enter and D-pad centre both count as a click.
                case KeyEvent.KEYCODE_ENTER:
                    if (listener != null)
                        listener.onViewClick(this);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null)
                        listener.back(this);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null)
                        listener.onViewClick(this);
                    break;
                // Arrow keys are reported with the View.FOCUS_* direction constants.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_LEFT, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_RIGHT, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_UP, this);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listener != null)
                        listener.onItemFocus(View.FOCUS_DOWN, this);
                    break;
            }
        return super.dispatchKeyEventPreIme(event);
    }

    @SuppressWarnings("unused")
    public void setOnViewlistener(ViewListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unused")
    public void setText(String text) {
        this.text = text;
        // postInvalidate requests a redraw and can be called off the UI thread.
        postInvalidate();
    }

    @SuppressWarnings("unused")
    public void setTypeface(Typeface typeface) {
        // Changes the shared paint directly and requests no redraw; it applies at the next draw.
        paint.setTypeface(typeface);
    }

    @SuppressWarnings("all")
    public void setTextColor(int color) {
        // No redraw is requested; the colour shows at the next draw.
        this.textColor = color;
    }

    @SuppressWarnings("all")
    public void setFs(int fs) {
        textSize = fs;
    }

    public void setCx(float v) {
        centerXRatio = v;
    }

    public void setCy(float v) {
        centerYRatio = v;
    }

}
