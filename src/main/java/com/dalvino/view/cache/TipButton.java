/*
 * Draws a pill-shaped button with centered text in one of two color schemes, switched by
 * setFocusType. When focused, it also stretches a focus image over the whole view. Sizes are
 * scaled once in the constructor, and onDraw rebuilds the geometry from the current view size on
 * every pass.
 */
package com.dalvino.view.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 按钮
 */
public class TipButton extends View {
    private String text;
    private boolean focused;
    private int buttonWidth;
    private int radiusX, radiusY;

    /**
     * onDraw reads indices 0 to 3 (unfocused fill, focused fill, unfocused text, focused text), so
     * any array passed to setColors needs at least four entries.
     */
    private int[] colors = new int[]{ 0xff4f56d7, 0xff01bb77, 0xffe0e1f7, 0xffffffff };
    private int backgroundRes = R.drawable.focus_tanchuang;
    private int buttonHeight;
    private int textSize;
    private Paint paint;
    private Rect bitmapRect;
    /**
     * Set true in the constructor and not changed in this class, so each onDraw schedules another
     * draw.
     */
    private boolean keepRedrawing;
    public TipButton(Context context, String text, int textSize) {
        super(context);
        this.text = text;
        this.textSize = ScaleUtils.scaleHeight(textSize);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        bitmapRect = new Rect();

        buttonWidth = ScaleUtils.scaleWidth(234);
        buttonHeight = ScaleUtils.scaleHeight(80);
        radiusX = ScaleUtils.scaleWidth(40);
        radiusY = ScaleUtils.scaleHeight(40);
        keepRedrawing = true;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setFocusType(boolean focused) {
        this.focused = focused;
        invalidate();
    }

    public void setColors(int[] colors) {
        // No invalidate here, so the new colors appear on the next redraw.
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bitmapRect.left = 0;
        bitmapRect.top = 0;
        bitmapRect.right = getWidth();
        bitmapRect.bottom = getHeight();

        // The pill is centered in the view; in a 328 by 178 view with an unscaled 234 by 80 pill,
        // x is 47 and y is 49.
        int x = (getWidth() - buttonWidth) / 2;
        int y = (getHeight() - buttonHeight) / 2;
        RectF rect = new RectF(x, y, x + buttonWidth, y + buttonHeight);

        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centers the text vertically from font metrics; with a height of 178, a top of -30 and a
        // bottom of 8, the baseline is 100.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2;
        paint.setTextSize(textSize);
        Bitmap b;
        if (focused) {
            paint.setColor(colors[1]);
            canvas.drawRoundRect(rect, radiusX, radiusY, paint);
            paint.setColor(colors[3]);
            if (text != null) {
                canvas.drawText(text, rect.centerX(), baseline, paint);
            }
            b = ImageLoader2.getBitmap(backgroundRes);
            // The focus image is stretched to 1.3 times its height, then drawn over the whole
            // view, on top of the pill and text.
            Bitmap b2 = Bitmap.createScaledBitmap(b, b.getWidth(), (int)(b.getHeight() * 1.3f), true);
            if (b2 != null) {
                canvas.drawBitmap(b2, null, bitmapRect, null);
            }
        } else {
            paint.setColor(colors[0]);
            canvas.drawRoundRect(rect, radiusX, radiusY, paint);
            paint.setColor(colors[2]);
            if (text != null) {
                canvas.drawText(text, rect.centerX(), baseline, paint);
            }
        }

        if (keepRedrawing) {
            invalidate();
        }
    }


}
