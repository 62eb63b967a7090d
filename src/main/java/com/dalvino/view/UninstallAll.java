/*
 * Draws a batch-uninstall button on top of the FButton5 face: an optional menu-key icon, a large
 * count with its unit, a hint line, and the button name at the bottom. Each text array holds two
 * variants and is indexed by AppConfig.errorCount, so every draw and accessor needs that value to
 * be 0 or 1. Setters replace only the entry for the current index. setMenu registers the icon with
 * the current screen, and onDraw reads it back from that screen's image cache.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

public class UninstallAll extends FButton5 {

    private Paint paint = new Paint();
    private String menu;// 菜单键图标
    private String num;// 数量
    /**
     * Each array has two variants chosen by AppConfig.errorCount; the arrays are per instance, so
     * setters affect only this button.
     */
    private String[] name = {"批量卸载", "批量卸載"};// 按鍵名稱
    private String[] info = {"按菜单键批量卸载", "按菜單鍵批量卸載"};
    private String[] unit = {"个", "個"};// 單位
    /**
     * When true, the icon is drawn and the count with its unit is hidden; when false, the count
     * and unit are drawn.
     */
    private boolean isShowMenu = true;// 是否显示菜单图标
    private Rect rt = new Rect();// 图标占据

    public UninstallAll(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        // 画显示图标
        if (menu != null && isShowMenu) {
            Bitmap bitmap = (MainActivity.getInstance().getCurScr()).getImageCache().getBitmap(menu);
            // The icon is 80 square and centered horizontally; its top centers a 120-high box
            // within the upper four-fifths, so a height of 300 gives (240 - 120) / 2 = 60 before
            // scaling.
            rt.left = (super.getWidth() - ScreenAdapter.scaleWidth(80)) / 2;
            rt.top = (super.getHeight() * 4 / 5 - ScreenAdapter.scaleHeight(120)) / 2;
            rt.right = rt.left + ScreenAdapter.scaleWidth(80);
            rt.bottom = rt.top + ScreenAdapter.scaleHeight(80);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, rt, null);
        }

        // 画数量
        if (num != null) {
            paint.setTextSize(ScreenAdapter.scaleMin(180));
            // The count is measured at the 180 size so it can be centered and the unit can start
            // at its right edge.
            int x1 = (int) paint.measureText(num);
            int left = (super.getWidth() - x1) / 2;
            // The baseline is 50 below the top plus the ascent, so the tops of the digits sit at
            // 50.
            int top = ScreenAdapter.scaleHeight(50) + (int) Math.abs(paint.ascent());
            // The hint below is drawn whenever num is set, with or without the icon.
            if (!isShowMenu) {
                canvas.drawText(num, left, top, paint);
                paint.setTextSize(ScreenAdapter.scaleMin(28));
                top = ScreenAdapter.scaleHeight(215);
                // The unit starts where the number ends, on a fixed baseline of 215.
                canvas.drawText(unit[AppConfig.errorCount], left + x1, top, paint);
            }

            paint.setTextSize(ScreenAdapter.scaleMin(28));

            // The hint is measured again at size 28 so it can be centered on its own, on a
            // baseline of 270.
            x1 = (int) paint.measureText(info[AppConfig.errorCount]);
            left = (super.getWidth() - x1) / 2;
            top = ScreenAdapter.scaleHeight(270);
            canvas.drawText(info[AppConfig.errorCount], left, top, paint);
        }
        // 画名称
        paint.setTextSize(ScreenAdapter.scaleMin(40));
        // The name is drawn in every case, centered, with its baseline 70 scaled units above the
        // bottom.
        int x1 = (int) paint.measureText(name[AppConfig.errorCount]);
        int left = (super.getWidth() - x1) / 2;
        int top = super.getHeight() - ScreenAdapter.scaleHeight(70);
        canvas.drawText(name[AppConfig.errorCount], left, top, paint);
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    // 设置是否显示菜单图标
    public void setShowMenu(boolean isShowMenu) {
        this.isShowMenu = isShowMenu;
    }

    public String getMenu() {
        return menu;
    }

    // 设置菜单图标
    public void setMenu(String menu) {
        this.menu = menu;
        // Registering the request lets the image be loaded into the screen's cache; onDraw skips
        // the icon until getBitmap returns it.
        MainActivity.getInstance().getCurScr()
                .addCommonImage(new ImageRequest(menu, this));
    }

    public String getUnit() {
        return unit[AppConfig.errorCount];
    }

    // 设置单位
    public void setUnit(String unit) {
        // Replaces only the variant for the current AppConfig.errorCount.
        this.unit[AppConfig.errorCount] = unit;
    }

    public String getName() {
        return name[AppConfig.errorCount];
    }

    // 设置按键名称
    public void setName(String n) {
        name[AppConfig.errorCount] = n;
    }

    public String getInfo() {
        return info[AppConfig.errorCount];
    }

    // 设置说明
    public void setInfo(String i) {
        info[AppConfig.errorCount] = i;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
