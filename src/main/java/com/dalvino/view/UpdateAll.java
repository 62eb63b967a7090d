/*
 * Draws an update-all button. With a count other than null or "0", it shows the large number, its
 * unit, a caption and an optional time-saved line. Otherwise it shows an icon in the middle. The
 * title is always drawn at the bottom. Strings come from the lang row chosen by
 * AppConfig.errorCount, which must be 0 or 1.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

public class UpdateAll extends FButton5 {

    private Paint paint = new Paint();
    private String num;// 可更新软件数量
    private String title;// 按鍵名稱
    private String time;// 节省时间
    /**
     * Columns are caption, default title, unit, time prefix and time suffix, in that order.
     */
    private String lang[][] = {
            {"应用可以更新", "一键更新", "个", "为你节省", "秒"},
            {"應用可以更新", "一鍵更新", "個", "為妳節省", "秒"}};

    public UpdateAll(Context context) {
        super(context);
        // The title is fixed when the button is built, so a later change to AppConfig.errorCount
        // does not change it unless setTitle is called.
        title = lang[AppConfig.errorCount][1];
    }

    /**
     * Cache key of the fallback icon, registered with the screen by setmIcon.
     */
    private String mIcon;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left, top;
        paint.setColor(Color.WHITE);
        // 画可更新数量
        if (num != null && !num.equals("0")) {
            paint.setTextSize(ScreenAdapter.scaleMin(180));
            int x1 = (int) paint.measureText(num);
            // The number is centered; its width is kept so the unit can start at its right edge on
            // a baseline of 185.
            left = (super.getWidth() - x1) / 2;
            top = ScreenAdapter.scaleHeight(30)
                    + (int) Math.abs(paint.ascent());
            canvas.drawText(num, left, top, paint);

            paint.setTextSize(ScreenAdapter.scaleMin(28));
            top = ScreenAdapter.scaleHeight(185);
            canvas.drawText(lang[AppConfig.errorCount][2], left + x1, top, paint);

            String t = lang[AppConfig.errorCount][0];
            x1 = (int) paint.measureText(t);
            // The caption is centered on a baseline of 240; the time line reuses this left, so it
            // aligns with the caption's start rather than being centered.
            left = (super.getWidth() - x1) / 2;
            top = ScreenAdapter.scaleHeight(240);
            canvas.drawText(t, left, top, paint);

            if (time != null) {
                top = ScreenAdapter.scaleHeight(280);
                // For a time of "12", this joins the prefix, "12" and the suffix into one line on
                // a baseline of 280.
                t = lang[AppConfig.errorCount][3] + time + lang[AppConfig.errorCount][4];
                canvas.drawText(t, left, top, paint);
            }

        } else {
            Bitmap bitmap = (MainActivity.getInstance().getCurScr()).getImageCache().getBitmap(mIcon);
            // The icon is 160 square, centered, then raised 40 scaled units to leave room for the
            // title.
            dst.left = (super.getWidth() - ScreenAdapter.scaleMin(160)) / 2;
            dst.top = (super.getHeight() - ScreenAdapter.scaleMin(160)) / 2
                    - ScreenAdapter.scaleHeight(40);
            dst.right = dst.left + ScreenAdapter.scaleMin(160);
            dst.bottom = dst.top + ScreenAdapter.scaleMin(160);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, dst, null);

        }
        // 画名称
        paint.setTextSize(ScreenAdapter.scaleMin(40));
        // The title is centered, with its baseline 70 scaled units above the bottom.
        int x1 = (int) paint.measureText(title);
        left = (super.getWidth() - x1) / 2;
        top = super.getHeight() - ScreenAdapter.scaleHeight(70);
        canvas.drawText(title, left, top, paint);

    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    // 设置按键名称
    public void setTitle(String t) {
        title = t;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
        // Registering the request lets the icon load into the cache that onDraw reads from.
        MainActivity.getInstance().getCurScr()
                .addCommonImage(new ImageRequest(mIcon, this));
    }

    public String getTime() {
        return time;
    }

    // 设置节省时间
    public void setTime(String time) {
        this.time = time;
    }

}
