/*
 * Draws a position indicator: a marker bitmap centred at a fractional position across the view,
 * with a thin bar bitmap filling the bottom strip on each side of it. The bitmaps come from the
 * current screen's image cache, which the constructor asks to load with this view as listener.
 * When no current screen exists they are read from assets instead. The load callback triggers a
 * redraw.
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

import com.dalvino.utils.CustomUtil;

/**
 * 进度条
 */
public class DetailLine extends View implements ImageLoadListener {

    /**
     * Anti-aliasing and bitmap filtering smooth the bitmaps, which are stretched into their target
     * rectangles.
     */
    protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float pos;
    private Rect dst = new Rect();
    private Context context;

    public DetailLine(Context context) {
        super(context);

        // With no current screen nothing is queued, and onDraw then reads the files from assets on
        // every draw.
        if (MainActivity.getInstance().getCurScr() != null) {
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("dbl_1.png", this));
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("dbl_2.png", this));
        }
        this.context = context;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        // pos is a fraction of the width. With width 1000, pos 0.3 and a scaled marker width of
        // 42, x is 300 and the marker spans 279 to 321 over the full height.
        int x = (int) (super.getWidth() * pos);
        dst.left = x - ScreenAdapter.scaleWidth(42) / 2;
        dst.top = 0;
        dst.right = dst.left + ScreenAdapter.scaleWidth(42);
        dst.bottom = super.getHeight() - 1;
        Bitmap cache = MainActivity.getInstance().getCurScr() == null ? CustomUtil.getBitmapFromAsset(context, "dbl_2.png") : MainActivity.getInstance().getCurScr().getImageCache()
                .getBitmap("dbl_2.png");
        if (cache != null) {
            canvas.drawBitmap(cache, null, dst, null);
        }

        dst.left = 0;
        // The side bars occupy only the row from height minus 2 to height minus 1 and stop at the
        // marker edges, so the example gives 0 to 279 on the left and 321 to 1000 on the right.
        dst.top = super.getHeight() - 2;
        dst.right = x - ScreenAdapter.scaleWidth(42)/ 2;
        dst.bottom = super.getHeight() - 1;
        Bitmap leftBarBitmap = MainActivity.getInstance().getCurScr() == null ? CustomUtil.getBitmapFromAsset(context, "dbl_1.png") : MainActivity.getInstance().getCurScr().getImageCache()
                .getBitmap("dbl_1.png");
        if (leftBarBitmap != null) {
            canvas.drawBitmap(leftBarBitmap, null, dst, null);
        }

        dst.left = x + ScreenAdapter.scaleWidth(42)/ 2;
        dst.top = super.getHeight() - 2;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight() - 1;
        Bitmap rightBarBitmap = MainActivity.getInstance().getCurScr() == null ? CustomUtil.getBitmapFromAsset(context, "dbl_1.png") : MainActivity.getInstance().getCurScr().getImageCache()
                .getBitmap("dbl_1.png");
        if (rightBarBitmap != null) {
            canvas.drawBitmap(rightBarBitmap, null, dst, null);
        }

    }

    /**
     * Only stores the fraction; nothing is redrawn until the view is invalidated.
     */
    public void setPos(float pos) {
        this.pos = pos;
    }

    @Override
    public void imageLoaged() {
        postInvalidate();
    }
}
