/*
 * Draws a settings row: an icon at the left, a bold title with a dimmer subtitle beside it, a
 * right-aligned status text, and a divider image along the bottom. onDraw rebuilds both rectangles
 * from scaled constants on each draw, draws the text, then draws whichever bitmaps the current
 * screen's image cache already holds. setIcon registers the icon with that screen at this tile's
 * image index so it can be loaded.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

public class UpdateSetTile extends Tile {

    private Rect rect1 = new Rect();// 用于图标占据
    private Rect rect2 = new Rect();// 用于行分割线占据
    private String icon;// 图标
    private String title1;// 标题一
    private String title2;// 标题二
    private String info;// 状态
    private Paint paint = new Paint();// 画笔
    /**
     * With this filter set on the canvas, text and scaled bitmaps are drawn with anti-aliasing and
     * bitmap filtering.
     */
    private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public UpdateSetTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;
        canvas.setDrawFilter(pfd);
        // 画图标
        rect1.left = ScreenAdapter.scaleWidth(10);
        rect1.top = ScreenAdapter.scaleHeight(30);
        rect1.right = rect1.left + ScreenAdapter.scaleWidth(84);
        rect1.bottom = rect1.top + ScreenAdapter.scaleHeight(84);

        // 画行分割线
        rect2.left = 0;
        // The divider is 2 scaled units high at y 119 and spans the full width.
        rect2.top = ScreenAdapter.scaleHeight(119);
        rect2.right = super.getWidth();
        rect2.bottom = rect2.top + ScreenAdapter.scaleHeight(2);

        // 画标题1
        if (title1 != null) {
            paint.setColor(0xffffffff);
            paint.setTextSize(ScreenAdapter.scaleMin(35));
            paint.setFakeBoldText(true);
            // Alignment is set for each text, because the shared paint keeps it
            // between draws.
            paint.setTextAlign(Align.LEFT);
            // The icon box's vertical center plus half the ascent roughly centers a line of text
            // there; the title sits 20 above that, the subtitle 20 below, and the status on it.
            // For example, with top 30 and bottom 114 the center is 72, and an ascent of 32 gives
            // 72 + 16 - 20 = 68.
            canvas.drawText(title1, rect1.left + ScreenAdapter.scaleWidth(100),
                    rect1.top + ((rect1.bottom - rect1.top) / 2)
                            + Math.abs(paint.ascent()) / 2
                            - ScreenAdapter.scaleMin(20), paint);
        }

        // 画标题2
        if (title2 != null) {
            paint.setTextSize(ScreenAdapter.scaleMin(25));
            paint.setColor(0x66ffffff);
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(title2, rect1.left + ScreenAdapter.scaleWidth(100),
                    rect1.top + ((rect1.bottom - rect1.top) / 2)
                            + Math.abs(paint.ascent()) / 2
                            + +ScreenAdapter.scaleMin(20), paint);
        }

        // 画状态
        if (info != null) {
            paint.setColor(0xffffffff);
            paint.setTextSize(ScreenAdapter.scaleMin(30));
            // Right alignment makes x the end of the status text, at 760 scaled units right of the
            // icon's left edge.
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(info, rect1.left + ScreenAdapter.scaleWidth(760),
                    rect1.top + ((rect1.bottom - rect1.top) / 2)
                            + Math.abs(paint.ascent()) / 2, paint);
        }

        // Bitmaps are drawn after the text and are skipped while the cache has not loaded them
        // yet.
        if (icon != null) {
            bitmap = MainActivity.getInstance().getCurScr().getImageCache()
                    .getBitmap(icon);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect1, null);
            }
        }
        // The divider image is looked up by name on every draw and stretched into rect2.
        bitmap = MainActivity.getInstance().getCurScr().getImageCache()
                .getBitmap("line.png");
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect2, null);
        }
    }

    public String getIcon() {
        return icon;
    }

    // 设置图标
    public void setIcon(String icon) {
        this.icon = icon;
        // The request uses this tile's image index from Tile.
        MainActivity
                .getInstance()
                .getCurScr()
                .addImage(super.getImageIndex(), new ImageRequest(icon, this));
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    // 设置第二标题
    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getInfo() {
        return info;
    }

    // 设置消息
    public void setInfo(String info) {
        this.info = info;
    }

}
