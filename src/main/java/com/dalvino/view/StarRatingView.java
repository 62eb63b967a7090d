/*
 * Draws a one-line rating strip from left to right: five star slots filled from a half-star score,
 * then badge groups, each made of a thin divider bitmap, an icon and a text. A single Rect is
 * advanced along the x axis through every step, so each group starts where the previous one ended,
 * and moving or removing a step shifts everything after it. The official badge appears only after
 * setGuan(true), the safety badge always appears, and the praise group appears when a non-null
 * text was set. Setters only store values, and the strip shows them at the next draw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;

// 星级、认证等视图
public class StarRatingView extends View {

    /**
     * Moving cursor for all drawing; onDraw advances left and right and resets top and bottom as
     * it goes.
     */
    private Rect rect = new Rect();
    /**
     * Turns on anti-aliasing and bitmap filtering for the canvas, so the scaled star and badge
     * bitmaps are smoothed.
     */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Static, so it is shared by all instances and each constructor overwrites it; each instance's
     * paint keeps the colour set at its own construction.
     */
    private static int textColor = 0xffb0b0b0;

    /**
     * Score in half stars: 10 is five full stars, and 7 is three full, one half and one empty.
     */
    private int star;
    private boolean certified;
    /**
     * Praise text drawn after the praise icon; null hides that whole group.
     */
    private String good;

    private Paint paint = new Paint();

    // 认证
    private String[][] certLabels = {
            {"官方认证", "安全认证"},
            {"官方認證", "安全認證"}
    };

    public StarRatingView(Context context, int textColor) {
        super(context);
        StarRatingView.textColor = textColor;
        paint.setColor(StarRatingView.textColor);
        // Text size uses scaleHeight, not scaleTextSize, so it scales with the same height units
        // as the icons.
        paint.setTextSize(ScaleUtils.scaleHeight(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // 绘制星级标志；
        // 整数颗星数
        rect.left = 0;
        // Stars are 45 scaled units square and bottom-aligned to the view.
        rect.top = super.getHeight() - ScaleUtils.scaleHeight(45);
        rect.right = rect.left + ScaleUtils.scaleHeight(45);
        rect.bottom = rect.top + ScaleUtils.scaleHeight(45);
        // Starts as the number of full stars; after a half star it counts filled slots, so the
        // empty loop tops up to five. With star 7: 3 full stars, 7 % 2 = 1 adds a half and makes
        // it 4, then one empty star.
        int remainStarCount = star / 2;
        Bitmap icon = ImageLoader2.loadBitmapFromResource(R.drawable.star1);
        for (int i = 0; i < remainStarCount; i++) {
            if (icon != null)
                canvas.drawBitmap(icon, null, rect, null);
            rect.left += ScaleUtils.scaleHeight(45);
            rect.right = rect.left + ScaleUtils.scaleHeight(45);
        }
        // 半颗星
        if (star % 2 > 0) {
            icon = ImageLoader2.loadBitmapFromResource(R.drawable.star3);
            if (icon != null)
                canvas.drawBitmap(icon, null, rect, null);
            rect.left += ScaleUtils.scaleHeight(45);
            rect.right = rect.left + ScaleUtils.scaleHeight(45);
            remainStarCount++;
        }
        // 空心星
        icon = ImageLoader2.loadBitmapFromResource(R.drawable.star2);
        // If star is above 10, remainStarCount already exceeds 5 and no empty stars are drawn, so
        // more than five stars appear.
        for (int i = remainStarCount; i < 5; i++) {
            if (icon != null)
                canvas.drawBitmap(icon, null, rect, null);
            rect.left += ScaleUtils.scaleHeight(45);
            rect.right = rect.left + ScaleUtils.scaleHeight(45);
        }
        // 认证和好评
        if (certified) {
            // 官方认证
            rect.left += 15;
            icon = ImageLoader2.loadBitmapFromResource(R.drawable.vl);
            // Divider is 1 pixel wide; here it still uses the 45-unit star row's top and bottom,
            // while later dividers use the 40-unit badge height set below.
            rect.right = rect.left + 1;
            if (icon != null)
                canvas.drawBitmap(icon, null, rect, null);
            rect.left += 16;
            rect.right = rect.left + ScaleUtils.scaleHeight(40);
            // Badge icons are 40 scaled units square and bottom-aligned, so they are slightly
            // shorter than the stars.
            rect.top = super.getHeight() - ScaleUtils.scaleHeight(40);
            rect.bottom = rect.top + ScaleUtils.scaleHeight(40);
            icon = ImageLoader2.loadBitmapFromResource(R.drawable.attes_v);
            if (icon != null)
                canvas.drawBitmap(icon, null, rect, null);
            // Text starts 50 scaled units plus 5 pixels after the icon's left, i.e. 10 units plus
            // 5 pixels past its right edge.
            rect.left += ScaleUtils.scaleHeight(50) + 5;
            String str = certLabels[AppConfig.language][0];
            canvas.drawText(str, rect.left,
                    super.getHeight() - Math.abs(paint.descent()) + 4, paint);
            // The float text width is truncated to int by the compound assignment.
            rect.left += paint.measureText(str) + 5;
        }
        // 安全认证
        rect.left += 15;
        icon = ImageLoader2.loadBitmapFromResource(R.drawable.vl);
        rect.right = rect.left + 1;
        if (icon != null)
            canvas.drawBitmap(icon, null, rect, null);
        rect.left += 16;
        rect.right = rect.left + ScaleUtils.scaleHeight(40);
        rect.top = super.getHeight() - ScaleUtils.scaleHeight(40);
        rect.bottom = rect.top + ScaleUtils.scaleHeight(40);
        icon = ImageLoader2.loadBitmapFromResource(R.drawable.attes_s);
        if (icon != null)
            canvas.drawBitmap(icon, null, rect, null);
        rect.left += ScaleUtils.scaleHeight(50) + 5;
        String str = certLabels[AppConfig.language][1];
        canvas.drawText(str, rect.left,
                super.getHeight() - Math.abs(paint.descent()) + 4, paint);
        rect.left += paint.measureText(str) + 5;

        // Last group, so no advance after its text is needed.
        if (good != null) {
            // 好评
            rect.left += 15;
            icon = ImageLoader2.loadBitmapFromResource(R.drawable.vl);
            rect.right = rect.left + 1;
            if (icon != null)
                canvas.drawBitmap(icon, null, rect, null);
            rect.left += 16;
            rect.right = rect.left + ScaleUtils.scaleHeight(40);
            rect.top = super.getHeight() - ScaleUtils.scaleHeight(40);
            rect.bottom = rect.top + ScaleUtils.scaleHeight(40);
            icon = ImageLoader2.loadBitmapFromResource(R.drawable.zhan2);
            if (icon != null)
                canvas.drawBitmap(icon, null, rect, null);
            rect.left += ScaleUtils.scaleHeight(50) + 5;
            canvas.drawText(good, rect.left,
                    super.getHeight() - Math.abs(paint.descent()) + 4, paint);
        }
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Sets whether the official-certification group is drawn.
     */
    public void setGuan(boolean certified) {
        this.certified = certified;
    }
}
