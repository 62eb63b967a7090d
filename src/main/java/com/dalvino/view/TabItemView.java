package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;

/**
 * A tab of the home helper (HomeWatcherScreen): a drawable icon with its title below, a light frame
 * while focused, and a badge with a count (the updates found) at the icon's top right. Laid out as
 * HomeWatchTabTile, from resources instead of named images.
 */
public class TabItemView extends Tile {
    private final Rect dst = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap icon;
    private String title;
    private boolean badge;
    private int count;

    public TabItemView(Context context) {
        super(context);
    }

    public void setItem(int iconRes, String title) {
        this.icon = BitmapFactory.decodeResource(getResources(), iconRes);
        this.title = title;
        postInvalidate();
    }

    /** Shows or hides the badge; count is the number it shows. */
    public void setBadge(boolean show, int count) {
        this.badge = show;
        this.count = count;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocuzed()) {
            paint.setColor(0x33ffffff);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        dst.left = (getWidth() - ScreenAdapter.scaleMin(118)) / 2;
        dst.right = dst.left + ScreenAdapter.scaleMin(118);
        dst.top = ScreenAdapter.scaleHeight(60);
        dst.bottom = dst.top + ScreenAdapter.scaleMin(118);
        if (icon != null) {
            canvas.drawBitmap(icon, null, dst, null);
        }
        if (title != null) {
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            paint.setColor(Color.WHITE);
            canvas.drawText(title, (getWidth() - paint.measureText(title)) / 2,
                    ScreenAdapter.scaleHeight(195) + Math.abs(paint.ascent()), paint);
        }
        if (badge) {
            float r = ScreenAdapter.scaleMin(20);
            float cx = dst.right + r;
            float cy = dst.top + r;
            paint.setColor(0xffff3b30);
            canvas.drawCircle(cx, cy, r, paint);
            String s = String.valueOf(count);
            paint.setTextSize(ScreenAdapter.scaleHeight(30));
            paint.setColor(Color.WHITE);
            canvas.drawText(s, cx - paint.measureText(s) / 2, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
