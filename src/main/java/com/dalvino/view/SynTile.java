/*
 * Draws one bitmap from the current screen's image cache, looked up by the icon name and stretched
 * over the whole tile. setData queues an ImageRequest for that name, so the cache loads it and
 * repaints this tile. setIcon must come first. onDraw handles a missing activity or screen, but
 * setData does not.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;

public class SynTile extends Tile {
    private Rect dst = new Rect();
    private String icon;

    public SynTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = null;
        // Until the image is loaded, or while no screen exists, nothing is drawn over the base
        // Tile.
        if (MainActivity.getInstance() != null && MainActivity.getInstance().getCurScr() != null) {
            bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(icon);
        }
        if (bitmap != null) {
            dst.left = 0;
            dst.top = 0;
            dst.right = super.getWidth();
            dst.bottom = super.getHeight();
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setData() {
        MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest(icon, this));
    }
}
