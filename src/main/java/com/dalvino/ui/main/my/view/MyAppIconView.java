package com.dalvino.ui.main.my.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.ui.main.my.bean.MyAppTjyyBean;

/**
 * The icon of one slot of "my apps" (我的应用): an installed app (mode 1) or a recommended one
 * (appInfo), drawn from the icon bitmap loaded for it; the action popup opens the slot's position
 * in the app list or deletes the app from the slot.
 */
public class MyAppIconView extends ImageView {

    /** the app's label */
    public String label;
    /** the recommended app shown here, if any */
    public MyAppTjyyBean.RecommendAppData appInfo;
    /** 1: an installed app */
    public int mode;
    /** the loaded icon */
    public Bitmap iconBitmap;
    /** the package in this slot */
    public String packageName;
    /** the slot's position in my apps */
    public String position;

    private final Rect dst = new Rect();

    public MyAppIconView(Context context) {
        super(context);
    }

    public String getPosition() {
        return position;
    }

    /** Takes the app out of this slot: it is no longer kept at the top of my apps. */
    public void delete() {
        if (packageName != null) {
            synchronized (AppConfig.pkgNameBlackList) {
                AppConfig.pkgNameBlackList.remove(packageName);
            }
        }
        packageName = null;
        label = null;
        appInfo = null;
        iconBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(iconBitmap, null, dst, null);
        }
    }
}
