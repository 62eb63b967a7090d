/*
 * Draws a five-star rating in which star counts half stars, from 0 to 10. Each star is a square as
 * tall as the view, laid out left to right: full stars first, then one half star if the count is
 * odd, then empty stars up to five slots. The three images are queued with the current screen's
 * common cache in the constructor, and any not yet loaded is skipped while its slot still
 * advances.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;

public class StarProgressTile extends Tile {
    private Rect dst = new Rect();
    private int star;

    public StarProgressTile(Context context) {
        super(context);
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("star1.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("star2.png", this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("star3.png", this));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int starSize = super.getHeight();
        Bitmap fullStarBitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("star1.png");
        // For example, star 7 gives 3 full stars; 7 % 2 = 1 adds a half star, raising on to 4, and
        // one empty star fills the last slot.
        int on = star / 2;
        dst.left = 0;
        dst.top = 0;
        dst.right = dst.left + starSize;
        dst.bottom = dst.top + starSize;
        for (int i = 0; i < on; i++) {
            if (fullStarBitmap != null) {
                canvas.drawBitmap(fullStarBitmap, null, dst, null);
            }
            dst.left = dst.left + starSize;
            dst.right = dst.left + starSize;
        }
        if (star % 2 > 0) {
            Bitmap halfStarBitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("star3.png");
            if (halfStarBitmap != null) {
                canvas.drawBitmap(halfStarBitmap, null, dst, null);
            }
            dst.left = dst.left + starSize;
            dst.right = dst.left + starSize;
            on++;
        }
        Bitmap emptyStarBitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("star2.png");
        // Nothing clamps star: values above 10 draw more than five full stars. A negative value
        // gives on = 0 and no half star, so five empty stars are drawn.
        for (; on < 5; on++) {
            if (emptyStarBitmap != null) {
                canvas.drawBitmap(emptyStarBitmap, null, dst, null);
            }
            dst.left = dst.left + starSize;
            dst.right = dst.left + starSize;
        }
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
        // Redraws at once so the new rating shows.
        super.invalidate();
    }
}
