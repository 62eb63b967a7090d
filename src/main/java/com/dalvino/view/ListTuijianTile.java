/*
 * Draws one recommendation tile as a single cached image stretched over the whole view. setData
 * ignores the JSON and always sets the name "a.png", registering it with the current screen;
 * onDraw then fetches that name from the screen's image cache.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;

import org.json.JSONObject;

public class ListTuijianTile extends Tile {

    private String icon;//icon名
    private Rect dst = new Rect();

    public ListTuijianTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (icon != null) {
            dst.left = 0;
            dst.top = 0;
            dst.right = super.getWidth();
            dst.bottom = super.getHeight();
            // The cached bitmap may not be loaded yet, so a null image is skipped until it arrives.
            Bitmap image = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(icon);

            if (image != null) {
                canvas.drawBitmap(image, null, dst, null);
            }
        }

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void setData(JSONObject jo) {
        icon = "a.png";
        // The request is filed under this tile's image index, so the screen can load the bitmap
        // that onDraw later reads.
        MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest(icon, this));
    }

}
