/*
 * Draws a tile with a rounded colour fill or, when no colour is set, a stretched resource bitmap,
 * and a white title centred in both directions.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class TitleTileView extends BaseCanvasView {

    private Rect drawRect = new Rect();
    private Paint paint = new Paint();
    private int backRes;
    private String title;
    private int width, height;
    private int bgColor;

    public TitleTileView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void clipCanvas(Canvas canvas) {
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {

        // Any non-zero colour is drawn, including opaque ones whose int value is negative. Zero
        // falls through to backRes.
        if (bgColor != 0) {
            paint.setColor(bgColor);
            canvas.drawRoundRect(new RectF(0, 0, super.getWidth(), super.getHeight()), ScaleUtils.scale(18), ScaleUtils.scale(18), paint);
        } else if (backRes != 0) {
            // The resource bitmap is stretched to the full view size; a null load draws no
            // background.
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(backRes);
            if (bitmap != null) {
                drawRect.top = 0;
                drawRect.left = 0;
                drawRect.right = super.getWidth();
                drawRect.bottom = super.getHeight();
                canvas.drawBitmap(bitmap, null, drawRect, null);
            }
        }

        if (!TextUtils.isEmpty(title)) {
            // Reset to white because the fill branch may have left bgColor in paint.
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleH(28));
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            // Baseline for vertical centring: e.g. height 100, top -30, bottom 8 give (100-8+30)/2
            // = 61; textX centres the measured text width.
            int dy = (super.getHeight() - fmi.bottom - fmi.top) / 2;
            int tw = (int) paint.measureText(title);
            int textX = (super.getWidth() - tw) / 2;
            canvas.drawText(title, textX, dy, paint);
        }
    }

    public int getW() {
        return width;
    }

    public void setW(int w) {
        // Stored scaled, so getW returns scaled pixels.
        width = ScaleUtils.scaleW(w);
    }

    public int getH() {
        return height;
    }

    public void setH(int h) {
        this.height = ScaleUtils.scaleH(h);
    }

    public void setBack(int back) {
        this.backRes = back;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        super.postInvalidate();
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        // Unlike setTitle this requests no redraw, so the colour shows on the next one; setBack
        // behaves the same.
        this.bgColor = bgColor;
    }
}
