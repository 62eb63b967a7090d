/*
 * Custom-drawn rounded label that paints, in order, an optional background fill, optional centered
 * text with an optional left icon, and an optional two-tone overlay split at borderHeight. All
 * layers share one Paint and one RectF. Each layer is skipped when its color or text is unset, so
 * a newly built view draws nothing.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.View;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class RoundedLabelView extends View {
    private RectF bounds;
    private Paint paint;
    private String text;
    /**
     * 0, fully transparent, means no background fill; the same zero check gates the two border
     * colors.
     */
    private int backColor = 0x00000000;
    private int textColor = 0x00000000;
    private int textSize = 17;
    private int borderColor = 0x00000000;
    private int borderColorBottom = 0x00000000;
    private int borderHeight = 0;
    private boolean hasBorder = false;
    /**
     * -1 makes the fill a pill whose radius is half the height; the border overlay always scales
     * this value as given.
     */
    private int cornerRadius;
    private int textPaddingTop = 0;
    /**
     * A drawable resource id for the icon; -1 means none.
     */
    private int drawableLeft = -1;

    public RoundedLabelView(Context context) {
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
            paint.setColor(backColor);
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = getWidth();
            bounds.bottom = getHeight();
            if (cornerRadius == -1) {
                canvas.drawRoundRect(bounds, getHeight() / 2, getHeight() / 2, paint);
            } else {
                canvas.drawRoundRect(bounds, ScaleUtils.scale(cornerRadius), ScaleUtils.scale(cornerRadius), paint);
            }

        }

        if (!TextUtils.isEmpty(text)) {
            Bitmap icon = null;
            // Fetched on every draw, and only when text is non-empty.
            if (drawableLeft != -1)
                icon = ImageLoader2.loadBitmapFromResource(drawableLeft);
            paint.setTextSize(ScaleUtils.scaleHeight(textSize));
            paint.setColor(textColor);
            int textWidth = measureTextWidth(text);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the font box. With height 60, top -20 and bottom 5, the baseline is (60 - 5
            // + 20) / 2 = 37; textPaddingTop then lifts it.
            int baseline = (getHeight() - fm.bottom - fm.top) / 2;
            // x shifts right by half of the icon width plus 6 so that icon and text center as a
            // pair. At scale 1 with width 262, text 100 and icon 30, the text starts at (262 - 100
            // + 36) / 2 = 99.
            canvas.drawText(text, (getWidth() - textWidth + (icon != null ? ScaleUtils.scaleWidth(icon.getWidth()) + ScaleUtils.scaleWidth(6) : 0)) / 2, baseline - textPaddingTop, paint);

            if (icon != null) {
                Rect iconRect = new Rect();
                // Left edge is half the width minus half of icon, gap and text together; in the
                // same example 131 - 68 = 63, so the icon ends at 93, six before the text.
                iconRect.left = getWidth() / 2 - (ScaleUtils.scaleWidth(6) + textWidth + ScaleUtils.scaleWidth(icon.getWidth())) / 2;
                iconRect.top = super.getHeight() / 2 - ScaleUtils.scaleHeight(icon.getHeight()) / 2;
                iconRect.right = iconRect.left + ScaleUtils.scaleWidth(icon.getWidth());
                iconRect.bottom = super.getHeight() / 2 + ScaleUtils.scaleHeight(icon.getHeight()) / 2;
                canvas.drawBitmap(icon, null, iconRect, paint);
            }

        }

        // setBorder is the only path that sets hasBorder, and both colors must be non-transparent.
        if (hasBorder && borderColor != 0x00000000 && borderColorBottom != 0x00000000) {
            canvas.save();
            paint.setColor(borderColor);
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = getWidth();
            bounds.bottom = getHeight();
            // The first pass clips to the top borderHeight band and fills the full rounded rect in
            // borderColor. The second pass clips to the rest below and fills it in
            // borderColorBottom, so together they cover the whole view in two tones.
            canvas.clipRect(0, 0, getWidth(), ScaleUtils.scaleHeight(borderHeight), Region.Op.INTERSECT);
            canvas.drawRoundRect(bounds, ScaleUtils.scale(cornerRadius), ScaleUtils.scale(cornerRadius), paint);
            canvas.restore();
            canvas.save();
            bounds.left = 0;
            bounds.top = ScaleUtils.scaleHeight(borderHeight);
            bounds.right = getWidth();
            bounds.bottom = getHeight();
            canvas.clipRect(bounds, Region.Op.INTERSECT);
            paint.setColor(borderColorBottom);
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = getWidth();
            bounds.bottom = getHeight();
            canvas.drawRoundRect(bounds, ScaleUtils.scale(cornerRadius), ScaleUtils.scale(cornerRadius), paint);
            canvas.restore();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        postInvalidate();
    }

    /**
     * This setter and the color, size, padding and drawable setters store values without
     * requesting a redraw.
     */
    public void setCornerR(int r) {
        this.cornerRadius = r;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setTextParddingTop(int pad) {
        this.textPaddingTop = pad;
    }

    /**
     * Uses the paint's current text size, which onDraw sets; if called before any draw, it
     * measures with the paint's default size.
     */
    public int measureTextWidth(String text) {
        return (int) paint.measureText(text);
    }

    public void setBorder(int color1, int color2, int height) {
        borderColor = color1;
        borderColorBottom = color2;
        borderHeight = height;
        hasBorder = true;
        postInvalidate();
    }

    public void setDrawbleLeft(int drawable) {
        drawableLeft = drawable;
    }
}
