/*
 * Draws one text row: the size string, then a one-pixel divider bitmap from the screen image
 * cache, then the down string, each placed after the measured width of the item before it. The
 * divider image is queued at construction with this view as listener, and the load callback
 * redraws the view.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.event.ImageLoadListener;
import base.main.MainActivity;

public class DetailTongji1 extends View implements ImageLoadListener {
    /**
     * This field is static and holds the default color for instances built without a color.
     */
    private static int mFontColor = 0xffb0b0b0;

    private Rect dst = new Rect();

    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Paint paint = new Paint();

    private String size;
    private String down;

    public DetailTongji1(Context context) {
        this(context, mFontColor);
    }

    public DetailTongji1(Context context, int color) {
        super(context);
        // Text is 32 scaled pixels high. The current screen is dereferenced without a check, so
        // one must exist when the view is built.
        paint.setTextSize(ScreenAdapter.scaleHeight(32));
        paint.setColor(color);
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("vl.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        dst.left = 0;
        dst.top = 0;
        dst.right = dst.left + super.getHeight();
        dst.bottom = super.getHeight();
        if (size != null) {

            // The baseline sits one pixel above the descent, so descenders stay inside the view.
            canvas.drawText(size, dst.left, super.getHeight() - Math.abs(paint.descent()) - 1, paint);
            // For example, size text 60 pixels wide puts the divider at 75 to 76, and the down
            // text then starts 11 further along, at 86.
            dst.left += (int) paint.measureText(size) + 15;
        }


        Bitmap cache = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("vl.png");
        dst.right = dst.left + 1;
        if (cache != null) {
            canvas.drawBitmap(cache, null, dst, null);
        }

        dst.left += 11;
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

    /**
     * Setters only store the value; nothing is redrawn until the view is invalidated.
     */
    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public void imageLoaged() {
        postInvalidate();
    }
}
