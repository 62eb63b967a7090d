/*
 * Draws a picture inside an inset box, taking the first available of a directly set Bitmap, a
 * cached image by path, or a fallback back image. When the tile is focused it overlays a
 * nine-slice frame cut from rect.png. Paths are queued with the current screen as ImageRequests
 * naming this tile, and drawing reads them back from that screen's image cache. A bitmap the cache
 * doesn't yet hold is simply skipped. setBorder must be called before any picture is drawn,
 * because each picture branch reads border.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

public class SnapTile extends Tile {
    private Bitmap bim;
    private String image;
    private String back;
    private Rect rect = new Rect();
    private Rect src = new Rect();
    private Rect dst = new Rect();
    /**
     * Four design-unit values scaled to the screen. The box starts at (border[0], border[1]) and
     * is border[2] narrower and border[3] shorter than the view, so border[2] is the total
     * horizontal shrink. For example, a width of 300 with {10,10,20,20} at scale 1 gives x from 10
     * to 290.
     */
    private int[] border;

    public SnapTile(Context context) {
        super(context);
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("rect.png", this));
    }

    public void setImage(Bitmap bim) {
        this.bim = bim;
    }

    protected void onDraw(Canvas canvas) {
        // Keeps every layer, including the stretched frame, inside the tile's own bounds.
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        super.onDraw(canvas);
        // Records whether a foreground picture was drawn, so that the back image is painted only
        // as a fallback.
        boolean b = false;
        if (bim != null) {
            rect.left = ScreenAdapter.scaleWidth(border[0]);
            rect.top = ScreenAdapter.scaleHeight(border[1]);
            rect.right = rect.left + super.getWidth() - ScreenAdapter.scaleWidth(border[2]);
            rect.bottom = rect.top + super.getHeight() - ScreenAdapter.scaleHeight(border[3]);
            canvas.drawBitmap(bim, null, rect, null);
            b = true;
        } else if (image != null) {
            Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(image);
            if (bm != null) {
                rect.left = ScreenAdapter.scaleWidth(border[0]);
                rect.top = ScreenAdapter.scaleHeight(border[1]);
                rect.right = rect.left + super.getWidth() - ScreenAdapter.scaleWidth(border[2]);
                rect.bottom = rect.top + super.getHeight() - ScreenAdapter.scaleHeight(border[3]);
                canvas.drawBitmap(bm, null, rect, null);
                b = true;
            }
        }

        if (back != null && !b) {
            Bitmap br = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(back);
            if (br != null) {
                rect.left = ScreenAdapter.scaleWidth(border[0]);
                rect.top = ScreenAdapter.scaleHeight(border[1]);
                rect.right = rect.left + super.getWidth() - ScreenAdapter.scaleWidth(border[2]);
                rect.bottom = rect.top + super.getHeight() - ScreenAdapter.scaleHeight(border[3]);
                canvas.drawBitmap(br, null, rect, null);
            }
        }

        // The frame is drawn last so it lies over whichever picture was painted.
        if (focuzed) {
            drawFocus(canvas);
        }
    }

    public void drawFocus(Canvas canvas) {
        // rect.png is read as a 3x3 grid of 78x64-pixel cells, with columns starting at 0, 78 and
        // 156 and rows at 0, 64 and 128. The four corners keep their scaled size, the edges
        // stretch between them, and the centre cell is never drawn, so the interior stays visible.
        int w = ScreenAdapter.scaleWidth(26 * 3);
        int h = ScreenAdapter.scaleHeight(32 * 2);
        Bitmap bmp = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("rect.png");
        if (bmp != null) {
            src.left = 0;
            src.top = 0;
            src.right = src.left + 26 * 3;
            src.bottom = src.top + 32 * 2;
            dst.left = 0;
            dst.top = 0;
            dst.right = dst.left + w;
            dst.bottom = dst.top + h;
            canvas.drawBitmap(bmp, src, dst, null);

            src.left = 52 * 3;
            src.top = 0;
            src.right = src.left + 26 * 3;
            src.bottom = src.top + 32 * 2;
            dst.left = super.getWidth() - w;
            dst.top = 0;
            dst.right = dst.left + w;
            dst.bottom = dst.top + h;
            canvas.drawBitmap(bmp, src, dst, null);

            src.left = 0;
            src.top = 32 * 2 * 2;
            src.right = src.left + 26 * 3;
            src.bottom = src.top + 32 * 2;
            dst.left = 0;
            dst.top = super.getHeight() - h;
            dst.right = dst.left + w;
            dst.bottom = super.getHeight();
            canvas.drawBitmap(bmp, src, dst, null);

            src.left = 52 * 3;
            src.top = 32 * 2 * 2;
            src.right = src.left + 26 * 3;
            src.bottom = src.top + 32 * 2;
            dst.left = super.getWidth() - w;
            dst.top = super.getHeight() - h;
            dst.right = dst.left + w;
            dst.bottom = super.getHeight();
            canvas.drawBitmap(bmp, src, dst, null);

            // Top edge: the middle column of the first row, stretched across the width between the
            // two corners.
            src.left = 26 * 3;
            src.top = 0;
            src.right = 52 * 3;
            src.bottom = src.top + 32 * 2;
            dst.left = w;
            dst.top = 0;
            dst.right = super.getWidth() - w;
            dst.bottom = dst.top + h;
            canvas.drawBitmap(bmp, src, dst, null);

            // Left edge: the left column of the middle row, stretched down between the top and
            // bottom corners.
            src.left = 0;
            src.top = 32 * 2;
            src.right = 26 * 3;
            src.bottom = 32 * 2 * 2;
            dst.left = 0;
            dst.top = h;
            dst.right = w;
            dst.bottom = super.getHeight() - h;
            canvas.drawBitmap(bmp, src, dst, null);

            src.left = 52 * 3;
            src.top = 32 * 2;
            src.right = src.left + 26 * 3;
            src.bottom = 32 * 2 * 2;
            dst.left = super.getWidth() - w;
            dst.top = h;
            dst.right = super.getWidth();
            dst.bottom = super.getHeight() - h;
            canvas.drawBitmap(bmp, src, dst, null);

            // Bottom edge: the middle column of the last row, source rows 128 to 192.
            src.left = 26 * 3;
            src.top = 32 * 2 * 2;
            src.right = 52 * 3;
            src.bottom = 32 * 3 * 2;
            dst.left = w;
            dst.top = super.getHeight() - h;
            dst.right = super.getWidth() - w;
            dst.bottom = super.getHeight();
            canvas.drawBitmap(bmp, src, dst, null);
        }
    }

    /**
     * Queues the path under the given cache type. The picture appears only once the current
     * screen's cache returns a bitmap for it.
     */
    public void setImage(String path, int cacheType) {
        image = path;
        MainActivity.getInstance().getCurScr().addImage(cacheType, new ImageRequest(image, this));
    }

    /**
     * The back image is queued in the common cache and drawn only when no foreground picture could
     * be drawn.
     */
    public void setBack(String back) {
        this.back = back;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(back, this));
    }

    public void setBorder(int[] border) {
        this.border = border;
    }
}
