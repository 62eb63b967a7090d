/*
 * Draws one row of text: the size string at the left edge, then a one-pixel-wide separator bitmap,
 * then the download string. Each string sits on a baseline near the bottom of the view. Both
 * strings come from the setters and are read only in onDraw; the setters don't invalidate, so a
 * new value shows on the next redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import base.device.ScreenAdapter;

import com.dalvino.utils.CustomUtil;

public class SizeAndDownloadView extends View {
    private String size;//大小
    private String down;//下载量
    private Context context;
    /**
     * Shared default text color, used only by the one-argument constructor.
     */
    private static int mFontColor = 0xFFB0B0B0;

    private Rect dst = new Rect();
    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Paint paint = new Paint();

    public SizeAndDownloadView(Context context) {
        this(context, mFontColor);
        this.context = context;
    }

    public SizeAndDownloadView(Context context, int defFontColor) {
        super(context);
        // mFontColor is static and holds the shared default; the color passed here applies only to
        // this view.
        paint.setTextSize(ScreenAdapter.scaleHeight(32));
        paint.setColor(defFontColor);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);

        //绘制大小
        dst.left = 0;
        dst.top = 0;
        dst.right = dst.left + super.getHeight();
        // The rectangle spans the full view height, so the separator bitmap is stretched from top
        // to bottom.
        dst.bottom = super.getHeight();
        if (size != null) {
            // The baseline sits one pixel above the descent line, so descenders stay inside the
            // view; e.g. a height of 40 with a descent of 8 gives a baseline at y 31.
            canvas.drawText(size, dst.left, super.getHeight() - Math.abs(paint.descent()) - 1, paint);
            // Moves x past the text plus a 15-pixel gap, so the separator starts there.
            dst.left += (int) paint.measureText(size) + 15;
        }
        //绘制分隔符
        Bitmap img = CustomUtil.getBitmapFromAsset(context, "vl.png");
        dst.right = dst.left + 1;
        if (img != null) {
            canvas.drawBitmap(img, null, dst, null);
        }
        // The download text starts 11 pixels after the separator's left edge, which is 10 pixels
        // past its 1-pixel width.
        dst.left += 11;
        //绘制下载量
        if (down != null) {
            canvas.drawText(down, dst.left, super.getHeight() - Math.abs(paint.descent()) - 1, paint);
            dst.left += (int) paint.measureText(down) + 15;
        }
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
