/*
 * Draws a horizontal progress bar from two bitmap resources: a background stretched over the whole
 * view and a foreground shown over the left fraction progress/max of the width. The setters only
 * store values and do not invalidate, so callers must request a redraw after changing progress or
 * images. A resource id of 0 means that layer is not drawn.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.dalvino.base.utils.bitmap.ImageLoader2;

/**
 * 进度条view
 */
public class ProgressBarView extends View {
    /**
     * 抗锯齿与位图过滤
     */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * 最大进度条值
     *
     * @see #getMax()
     * @see #setMax(long)
     */
    private long max;

    /**
     * 进度条值
     *
     * @see #getProgress()
     * @see #setProgress(long)
     */
    private long progress;

    /**
     * 进度条背景
     *
     * @see #setBack(int)
     */
    private int backResId;

    /**
     * 进度条前景
     *
     * @see #setFront(int)
     */
    private int frontResId;

    /**
     * Source size of the foreground. While frontWidth is 0, the whole foreground bitmap is
     * squeezed into the filled width; otherwise only the matching slice is used.
     */
    private int frontWidth;
    private int frontHeight;

    /**
     * 绘图对象
     *
     * @see #onDraw(Canvas)
     */
    private Rect bounds = new Rect();

    /**
     * 绘制前景图片对象
     */
    private Rect srcRect = new Rect();

    public ProgressBarView(Context context) {
        super(context);
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setBack(int backResId) {
        this.backResId = backResId;
    }

    public void setFront(int frontResId) {
        this.frontResId = frontResId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘图设置
        canvas.setDrawFilter(drawFilter);
        bounds.left = 0;
        bounds.right = super.getWidth();
        bounds.top = 0;
        bounds.bottom = super.getHeight();

        // 绘制进度条背景
        if (backResId != 0) {
            Bitmap bmp = ImageLoader2.loadBitmapFromResource(backResId);

            if (bmp != null) {
                canvas.drawBitmap(bmp, null, bounds, null);
            }
        }

        // 绘制进度条前景
        if (frontResId != 0) {
            Bitmap bmp = ImageLoader2.loadBitmapFromResource(frontResId);

            if (bmp != null) {
                if (max > 0) {
                    // Float division: with max 200 and progress 50 this is 0.25. A max of 0 or
                    // less skips the foreground entirely, so there is no division by zero.
                    float percent = (float) progress / max;

                    if (frontWidth == 0) {
                        // The right edge is truncated toward zero, so very small progress can draw
                        // nothing.
                        bounds.right = (int) (super.getWidth() * percent);
                        canvas.drawBitmap(bmp, null, bounds, null);
                    } else {
                        // 仅绘制部分图像内容
                        srcRect.left = 0;
                        srcRect.top = 0;
                        // Cropping the source by the same fraction keeps the image at its scale:
                        // with frontWidth 600 and a 400 px view at 0.25, slice 0..150 is drawn
                        // into 0..100.
                        srcRect.right = (int) (frontWidth * percent);
                        srcRect.bottom = frontHeight;

                        bounds.right = (int) (super.getWidth() * percent);
                        canvas.drawBitmap(bmp, srcRect, bounds, null);
                    }
                }
            }
        }
    }

    /**
     * The values are bitmap pixels of the foreground resource, since they define the source
     * rectangle.
     */
    public void setFrontSize(int frontWidth, int frontHeight) {
        this.frontWidth = frontWidth;
        this.frontHeight = frontHeight;
    }

}
