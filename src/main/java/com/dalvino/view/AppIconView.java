package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.device.ScreenAdapter;

/**
 * One cell of the app chooser's grid: an installed app's icon with its name centred below. It
 * keeps the app's package name for the choice and the image group index of its screen.
 */
public class AppIconView extends View {
    private Bitmap icon;
    private String name;
    private String pn;
    private int imageIndex;
    private final Rect dst = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AppIconView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int iconSize = ScreenAdapter.scaleMin(160);
        int top = (getHeight() - iconSize - ScreenAdapter.scaleMin(60)) / 2;
        if (icon != null) {
            dst.left = (getWidth() - iconSize) / 2;
            dst.top = top;
            dst.right = dst.left + iconSize;
            dst.bottom = dst.top + iconSize;
            canvas.drawBitmap(icon, null, dst, null);
        }
        if (name != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScreenAdapter.scaleMin(30));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(name, getWidth() / 2f, top + iconSize + ScreenAdapter.scaleMin(20) + Math.abs(paint.ascent()), paint);
        }
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        postInvalidate();
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
        postInvalidate();
    }
}
