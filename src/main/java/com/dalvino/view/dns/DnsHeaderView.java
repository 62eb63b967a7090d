/*
 * Draws a fixed header row: a bitmap stretched into a 2-pixel strip along the bottom edge, and
 * white text with the name at the left and the ip right-aligned, both on one scaled baseline. The
 * name and ip are plain fields read on each draw, and their setters do not request a redraw.
 */
package com.dalvino.view.dns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 头部
 */
public class DnsHeaderView extends View {


    private String name;

    /**
     * Draw变换
     */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Reused on every draw so onDraw allocates no new Rect.
     */
    private Rect bottomRect = new Rect();

    public DnsHeaderView(Context context) {
        super(context);
    }

    private Paint paint = new Paint();

    /**
     * 显示绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // 底部横线
        Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.dns_ip_bj);
        if (bitmap != null) {
            bottomRect.left = 0;
            // The strip covers the last two pixel rows, so a height of 100 gives top 98 and bottom
            // 100, and the bitmap is stretched across the full width.
            bottomRect.top = super.getHeight() - 2;
            bottomRect.right = super.getWidth();
            bottomRect.bottom = bottomRect.top + 2;
            canvas.drawBitmap(bitmap, null, bottomRect, null);
        }

        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(ScaleUtils.scaleY(36));


        if (name != null) {
            canvas.drawText(name, ScaleUtils.scaleX(50), ScaleUtils.scaleY(64), paint);
        }
        if (ip != null) {
            // The x position subtracts the scaled margin and the measured text width, so the text
            // ends one margin from the right edge. For example, width 1000, margin 50 and text
            // width 200 give x = 750.
            canvas.drawText(ip, super.getWidth() - ScaleUtils.scaleX(50) - paint.measureText(ip), ScaleUtils.scaleY(64), paint);
        }
    }


    private String ip;

    public String getName1() {
        return name;
    }

    /**
     * Neither setter calls invalidate, so a new value appears only after the view is redrawn for
     * another reason or invalidated by the caller.
     */
    public void setName1(String name) {
        this.name = name;
    }

    public String getIp1() {
        return ip;
    }

    public void setIp1(String ip) {
        this.ip = ip;
    }
}
