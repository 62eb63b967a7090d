/*
 * Draws one row of a per-app traffic list: a thin separator along the bottom, the app icon at the
 * left, and the label, today's amount and the total amount as text at fixed scaled columns on one
 * baseline. The separator comes from the current screen's image cache. It is requested in the
 * constructor and skipped until it has loaded. The setters only store values and do not redraw, so
 * the tile shows new values only on its next draw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

import com.dalvino.Tool.TrafficUtils;

public class TrafficMonitorAppDetailTile extends Tile {
    private Rect dst = new Rect();
    private Paint paint = new Paint();

    private Bitmap appIcon;
    private String label;
    private long todayRx;
    /**
     * Today's amount is kept both raw, for getTodayRx, and as formatted text from TrafficUtils.
     * The total is kept only as text.
     */
    private String todayRxStr;
    private String totalRxStr;

    public TrafficMonitorAppDetailTile(Context context) {
        super(context);
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("line.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tileWidth = super.getWidth();
        int tileHeight = super.getHeight();

        // line
        Bitmap line = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("line.png");
        if (line != null) {
            dst.left = 0;
            dst.right = tileWidth;
            dst.top = tileHeight - ScreenAdapter.scaleHeight(2);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(2);
            canvas.drawBitmap(line, null, dst, null);
        }

        // icon
        if (appIcon != null && !appIcon.isRecycled()) {
            // The icon's size is the smaller of the two scaled lengths, so it stays square when
            // width and height scale differently, and it is centered vertically.
            int size = Math.min(ScreenAdapter.scaleWidth(102), ScreenAdapter.scaleHeight(102));
            dst.left = ScreenAdapter.scaleWidth(22);
            dst.top = (tileHeight - size) / 2;
            dst.right = dst.left + size;
            dst.bottom = dst.top + size;
            canvas.drawBitmap(appIcon, null, dst, null);
        }

        // label
        paint.setColor(0xffffffff);
        paint.setTextSize(ScreenAdapter.scaleMin(36));
        if (label != null) {
            // All three texts share the size set above and the same baseline: half of the height
            // plus the ascent, minus 2, which puts the glyph bodies around the middle.
            int top = (int) ((tileHeight + Math.abs(paint.ascent())) / 2 - 2);
            canvas.drawText(label, ScreenAdapter.scaleWidth(146), top, paint);
        }
        if (todayRxStr != null) {
            int top = (int) ((tileHeight + Math.abs(paint.ascent())) / 2 - 2);
            canvas.drawText(todayRxStr, ScreenAdapter.scaleWidth(760), top, paint);
        }
        if (totalRxStr != null) {
            int top = (int) ((tileHeight + Math.abs(paint.ascent())) / 2 - 2);
            canvas.drawText(totalRxStr, ScreenAdapter.scaleWidth(980), top, paint);
        }
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTodayRx(long todayRx) {
        this.todayRx = todayRx;
        this.todayRxStr = TrafficUtils.getInstance().bytes2kbToM(todayRx);
    }

    public void setTotalRx(long totalRx) {
        this.totalRxStr = TrafficUtils.getInstance().bytes2kbToM(totalRx);
    }

    public long getTodayRx() {
        return todayRx;
    }
}
