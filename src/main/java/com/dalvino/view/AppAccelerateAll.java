/*
 * Draws a button with a centered icon, a caption under it and a larger label near the bottom edge.
 * The icon is registered as a common image on the current screen when the button is built, and is
 * read from that screen's cache on each draw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

public class AppAccelerateAll extends FButton5 {

    private String[][] lang = {{"一键加速全部应用", "全部开启"}, {"一鍵加速全部應用", "全部開啟"},
    };

    public AppAccelerateAll(Context context) {
        super(context);
        // Registering here lets the cache fill before the first draw; until it does, only the text
        // is drawn.
        MainActivity.getInstance().getCurScr()
                .addCommonImage(new ImageRequest("gl_js_icon.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);

        Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache()
                .getBitmap("gl_js_icon.png");
        // The icon box is a scaled 180 square centered horizontally at scaled y 58.
        dst.left = (super.getWidth() - ScreenAdapter.scaleWidth(180)) / 2;
        dst.top = ScreenAdapter.scaleHeight(58);
        dst.right = dst.left + ScreenAdapter.scaleWidth(180);
        dst.bottom = dst.top + ScreenAdapter.scaleHeight(180);
        if (bm != null)
            canvas.drawBitmap(bm, null, dst, null);

        // Column 0 is the caption and column 1 the larger label, placed 70 scaled units above the
        // bottom; errorCount picks the row and must be 0 or 1.
        String name = lang[AppConfig.errorCount][0];
        paint.setTextSize(ScreenAdapter.scaleMin(30));
        int y = (int) paint.measureText(name);
        canvas.drawText(name, (super.getWidth() - y) / 2,
                ScreenAdapter.scaleHeight(270), paint);
        name = lang[AppConfig.errorCount][1];
        paint.setTextSize(ScreenAdapter.scaleMin(40));
        y = (int) paint.measureText(name);
        canvas.drawText(name, (super.getWidth() - y) / 2,
                super.getHeight() - ScreenAdapter.scaleHeight(70), paint);
    }

}
