/*
 * Draws an app list row with a background box, an icon, a name, and version and size lines, plus a
 * toggle image at the top right. A name wider than its space scrolls as a marquee while the tile
 * is focused: two copies move left and wrap around, driven by timestamps stored in inherited
 * fields. setAccelerate and toggleAccelerate switch the toggle image and request a redraw only
 * when the value changes.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import base.device.ScreenAdapter;
import base.main.MainActivity;

public class AppAccelerateTile extends BaseAppTile {
    private boolean isAccelerate;

    public AppAccelerateTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();
        Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache()
                .getBitmap("liebiao_box.png");
        if (bm != null)
            canvas.drawBitmap(bm, null, dst, null);
        // top vertically centers the 130-scaled icon, and the same value is used as the left
        // inset, so the icon sits in a square margin.
        int top = (super.getHeight() - ScreenAdapter.scaleMin(130)) / 2;
        int px = top;

        // 图标
        if (icon != null) {
            dst.left = px;
            dst.top = dst.left;
            dst.right = dst.left + ScreenAdapter.scaleMin(130);
            dst.bottom = dst.top + ScreenAdapter.scaleMin(130);
            canvas.drawBitmap(icon, null, dst, null);
        }

        // 名字
        px = px + ScreenAdapter.scaleMin(140);
        if (name != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            // y is the pixel width left for the name after the icon column and a 28 px right
            // margin; x is the measured text width.
            int y = super.getWidth() - px - 28;
            int x = (int) paint.measureText(name);
            if (x > y && super.isFocuzed()) {
                // On the first scrolling frame, delay and delay1 are set and both copies are
                // placed: the second follows the first by text width plus 40.
                if (delay == 0) {
                    delay = System.currentTimeMillis();
                    delay1 = delay;
                    x1 = px;
                    x2 = px + 40 + x;
                } else if (System.currentTimeMillis() - delay1 <= 1000) {
                    x1 = px;
                    x2 = px + 40 + x;
                } else if ((System.currentTimeMillis() - delay) <= 200
                        || !super.isFocuzed()) {
                    if (!super.isFocuzed()) {
                        x1 = px;
                        x2 = px + 40 + x;
                    }
                } else {
                    // Otherwise the copies shift 10 px left per step, one step at most every 200
                    // ms; with px=150 and x=300, the copies start at 150 and 490.
                    delay = System.currentTimeMillis();
                    x1 = x1 - 10;
                    x2 = x2 - 10;
                    // A copy that has moved a full text width past the start is placed 40 + x
                    // behind the other, so text keeps flowing in a loop.
                    if (x1 < px - x)
                        x1 = x2 + 40 + x;
                    if (x2 < px - x)
                        x2 = x1 + 40 + x;
                }
                // Clipping to the name area stops the scrolling text from drawing over the icon or
                // the right margin.
                canvas.save();
                canvas.clipRect(px, 0, px + y, super.getHeight());
                canvas.drawText(name, x1, top + Math.abs(paint.ascent()),
                        paint);
                canvas.drawText(name, x2, top + Math.abs(paint.ascent()),
                        paint);
                canvas.restore();
                // startupdate is called on every scrolling frame so the marquee keeps advancing.
                startupdate();
            } else {
                // Clearing delay makes the next scroll start again with the one-second pause.
                delay = 0;
                canvas.save();
                canvas.clipRect(px, 0, px + y, super.getHeight());
                canvas.drawText(name, px, top + Math.abs(paint.ascent()),
                        paint);
                canvas.restore();
            }
        }
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());

        paint.setTextSize(ScreenAdapter.scaleMin(24));
        // The version and size lines use 60 percent opaque white (0x99) at a smaller size.
        paint.setColor(0x99ffffff);

        // 版本信息
        int x = px;
        int y = top + ScreenAdapter.scaleHeight(58);
        if (ver != null) {
            canvas.drawText(ver, x, y + Math.abs(paint.ascent()), paint);
        }
        y = y + ScreenAdapter.scaleHeight(43);

        // 大小信息
        if (size != null) {
            canvas.drawText(size, x, y + Math.abs(paint.ascent()), paint);
        }

        //加速按钮
        dst.left = super.getWidth() - ScreenAdapter.scaleMin(77);
        dst.top = ScreenAdapter.scaleWidth(5);
        dst.right = dst.left + ScreenAdapter.scaleMin(72);
        dst.bottom = dst.top + ScreenAdapter.scaleMin(29);
        bm = MainActivity.getInstance().getCurScr().getImageCache()
                .getBitmap(isAccelerate ? "gl_js_b2.png" : "gl_js_b1.png");
        if (bm != null)
            canvas.drawBitmap(bm, null, dst, null);
    }

    public boolean isAccelerate() {
        return isAccelerate;
    }

    /**
     * invalidate only schedules a redraw, so setting the field after it still takes effect at the
     * next draw.
     */
    public void setAccelerate(boolean isAccelerate) {
        if (this.isAccelerate != isAccelerate) {
            super.invalidate();
            this.isAccelerate = isAccelerate;
        }
    }

    public void toggleAccelerate() {
        this.setAccelerate(!isAccelerate);
    }
}
