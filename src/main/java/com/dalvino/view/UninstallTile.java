/*
 * Draws one installed-app row for the uninstall screen: background, icon, name, version and size,
 * plus a check mark when selection marks are shown. The drawing fields it uses, such as dst,
 * paint, icon, name and the marquee positions, are inherited and not declared here. A name too
 * wide for its space scrolls as two copies while the tile is focused, driven by the inherited
 * startupdate. copy lets one tile take over another's content, and every setter for selection
 * state asks for a redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import base.main.MainActivity;
import base.device.ScreenAdapter;

public class UninstallTile extends BaseAppTile {

    private boolean select;// 是否被选中
    /**
     * select decides which mark image is drawn; showSel decides whether any mark is drawn.
     */
    private boolean showSel;// 是否显示被选

    public UninstallTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();
        Bitmap bg = null;
        // Both are null-checked, so the background is simply skipped when there is no activity or
        // screen yet.
        if (MainActivity.getInstance() != null
                && MainActivity.getInstance().getCurScr() != null) {
            bg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_box.png");
        }
        if (bg != null) {
            canvas.drawBitmap(bg, null, dst, null);
        }
        // 画图标
        int top = (super.getHeight() - ScreenAdapter.scaleMin(130)) / 2;
        // A recycled bitmap cannot be drawn, so it is skipped. The icon uses the vertical margin
        // on both axes: a height of 200 gives top 35 and an icon at (35,35)-(165,165).
        if (icon != null && !icon.isRecycled()) {
            dst.left = top;
            dst.top = dst.left;
            dst.right = dst.left + ScreenAdapter.scaleMin(130);
            dst.bottom = dst.top + ScreenAdapter.scaleMin(130);
            canvas.drawBitmap(icon, null, dst, null);
        }
        // 画名称、版本、大小
        int left = ScreenAdapter.scaleMin(140) + top;
        // left is the icon's right edge plus a 10-unit gap, because the icon ends at top + 130.
        if (name != null) {
            paint.setColor(0xffffffff);
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            // Width left for the name, less a 28 px margin on the right.
            int maxWidth = super.getWidth() - left - 7 * 4;
            int width = (int) paint.measureText(name);
            // The marquee runs only for an overlong name on a focused tile; the copies trail each
            // other by the name width plus 40 px.
            if (width > maxWidth && super.isFocuzed()) {
                if (delay == 0) {
                    delay = System.currentTimeMillis();
                    delay1 = delay;
                    x1 = left;
                    x2 = left + width + 4 * 10;
                } else if (System.currentTimeMillis() - delay1 <= 1000) {
                    // During the first second the copies stay at their start positions relative to
                    // left.
                    x1 = left;
                    x2 = left + width + 4 * 10;
                } else if (System.currentTimeMillis() - delay > 200
                        && super.isFocuzed()) {
                    // Steps 10 px at most once per 200 ms, measured from the last step.
                    delay = System.currentTimeMillis();
                    x1 -= 10;
                    x2 -= 10;
                    // A copy that is fully past the left edge moves behind the other copy, keeping
                    // the two copies cycling.
                    if (x1 < left - width) {
                        x1 = x2 + 4 * 10 + width;
                    }
                    if (x2 < left - width) {
                        x2 = x1 + 4 * 10 + width;
                    }
                } else if (!super.isFocuzed()) {
                    x1 = left;
                    x2 = left + width + 4 * 10;
                }
                canvas.save();
                // The clip keeps the scrolled name inside its column; restore drops it before the
                // later text is drawn.
                canvas.clipRect(left, 0, left + maxWidth, super.getHeight());
                canvas.drawText(name, x1, top + Math.abs(paint.ascent()), paint);
                canvas.drawText(name, x2, top + Math.abs(paint.ascent()), paint);
                canvas.restore();
                startupdate();
            } else {
                // Setting delay to 0 makes a later marquee start with a new one-second hold.
                delay = 0;
                canvas.save();
                canvas.clipRect(left, 0, left + maxWidth, super.getHeight());
                canvas.drawText(name, left, top + Math.abs(paint.ascent()), paint);
                canvas.restore();
            }
        }
        // 剪下占据大小
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        // Version and size are drawn smaller in semi-transparent white, beneath the name.
        paint.setTextSize(ScreenAdapter.scaleMin(24));
        paint.setColor(0x99ffffff);
        // 画版本
        int verTop = top + ScreenAdapter.scaleHeight(58);
        if (ver != null) {
            canvas.drawText(ver, left, Math.abs(paint.ascent()) + verTop, paint);
        }
        int sizeTop = verTop + ScreenAdapter.scaleHeight(43);
        // 画大小
        if (size != null) {
            canvas.drawText(size, left, Math.abs(paint.ascent()) + sizeTop,
                    paint);
        }
        // 画选中标记
        if (showSel) {
            // The mark is 53 by 54 and ends 5 units from the right edge; its top offset comes from
            // scaleWidth.
            dst.left = super.getWidth() - ScreenAdapter.scaleMin(58);
            dst.top = ScreenAdapter.scaleWidth(5);
            dst.right = dst.left + ScreenAdapter.scaleMin(53);
            dst.bottom = dst.top + ScreenAdapter.scaleMin(54);
            Bitmap sel = MainActivity.getInstance().getCurScr().getImageCache()
                    .getBitmap(select ? "sel.png" : "usel.png");
            if (sel != null) {
                canvas.drawBitmap(sel, null, dst, null);
            }
        }
    }

    // 复制
    @Override
    public void copy(Tile tile) {
        super.copy(tile);
        // The cast throws ClassCastException for any tile that is not an UninstallTile. Field
        // references are copied, so both tiles share the same icon bitmap; showSel is not copied.
        UninstallTile ht = (UninstallTile) tile;
        icon = ht.icon;
        name = ht.name;
        size = ht.size;
        pn = ht.pn;
        ver = ht.ver;
        select = ht.select;
        postInvalidate();
    }

    public boolean isSelect() {
        return select;
    }

    // 设置是否被选中
    public void setSelect(boolean select) {
        this.select = select;
        // postInvalidate lets these setters be called from any thread.
        postInvalidate();
    }

    public boolean isShowSel() {
        return showSel;
    }

    // 设置是否显示被选
    public void setShowSel(boolean showSel) {
        this.showSel = showSel;
        postInvalidate();
    }

    public void toggleShowSel() {
        showSel = !showSel;
        postInvalidate();
    }
}
