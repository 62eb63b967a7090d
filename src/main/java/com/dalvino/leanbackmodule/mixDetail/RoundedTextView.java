/*
 * Paints one inset rounded rectangle in backColor with a blurred shadow of the same color, its
 * radius taken from shadowSize; nothing is drawn while backColor is zero.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.dalvino.base.utils.layout.ScaleUtils;

public class RoundedTextView extends View {
    private RectF bounds;
    private Paint paint;
    private String text;
    private int backColor = 0x00000000;
    private int textColor = 0x00000000;
    private int cornerRadius;

    /**
     * Shadow blur radius before ScaleUtils scaling; the default 0 gives no shadow.
     */
    private int shadowSize = 0;

    public RoundedTextView(Context context) {
        super(context);
        initBounds();
        initPaint();
    }

    private void initBounds() {
        bounds = new RectF();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backColor != 0x00000000) {
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = getWidth();
            bounds.bottom = getHeight();
            paint.setColor(backColor);
            paint.setShadowLayer(ScaleUtils.scale(shadowSize), 0, 0, backColor);
            // Inset by 5 scaled units on the left, top and right and 12 at the bottom, which
            // leaves a margin inside the view bounds where the shadow can show.
            canvas.drawRoundRect(new RectF(ScaleUtils.scale(5), ScaleUtils.scale(5), getWidth() - ScaleUtils.scale(5), getHeight() - ScaleUtils.scale(12)), ScaleUtils.scale(cornerRadius), ScaleUtils.scale(cornerRadius), paint);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    /**
     * Triggers a redraw; setCornerR and setShadowSize only store values for the next draw.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
        postInvalidate();
    }

    public void setCornerR(int r) {
        this.cornerRadius = r;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setShadowSize(int i) {
        shadowSize = i;
    }
}
