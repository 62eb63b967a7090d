/*
 * Draws a category tile from four optional parts: a full-size background, an 88-unit icon left of
 * center, a white name near the bottom edge, and a top-right badge image carrying the num text.
 * The image setters store a name and queue it with the current screen through addCommonImage.
 * onDraw reads each bitmap from that screen's image cache and leaves out any part whose bitmap is
 * not loaded yet.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

public class Fenglei4YouXiTile extends ScaleTile {

    private String name;
    private String image;
    private String icon;
    private String num;

    /**
     * One Rect serves background, icon and badge, so each step sets all four sides before drawing.
     */
    private Rect dst = new Rect();
    /**
     * White paint at text size 38 scaled, used for the name; the badge step changes the size only
     * for its own text.
     */
    private Paint paint = new Paint();

    public Fenglei4YouXiTile(Context context) {
        super(context);

        paint.setColor(0xffffffff);
        paint.setTextSize(ScreenAdapter.scaleMin(38));
        // The badge bitmap is requested when the tile is built, since any tile may later get a
        // count.
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("up_tp.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        if (image != null) {
            Bitmap bj = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(image);
            if (bj != null) {
                dst.left = 0;
                dst.top = 0;
                dst.right = super.getWidth();
                dst.bottom = super.getHeight();
                canvas.drawBitmap(bj, null, dst, null);
            }
        }

        // 绘制图标
        if (icon != null) {
            Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(icon);
            if (bm != null) {
                int iw = ScreenAdapter.scaleMin(88);
                int ih = ScreenAdapter.scaleMin(88);

                // Centers the 88-unit icon both ways, then moves it 85 scaled units left.
                dst.left = (super.getWidth() - iw) / 2 - ScreenAdapter.scaleMin(85);
                dst.top = (super.getHeight() - ih) / 2;
                dst.right = dst.left + iw;
                dst.bottom = dst.top + ih;

                canvas.drawBitmap(bm, null, dst, null);
            }
        }

        // 绘制名称
        if (name != null) {
            int w = (int) paint.measureText(name);
            // Centers the name and moves it 30 scaled units right; its baseline is 52 scaled units
            // above the bottom edge.
            int x = (super.getWidth() - w) / 2 + ScreenAdapter.scaleMin(30);
            int y = super.getHeight() - ScreenAdapter.scaleHeight(52);
            canvas.drawText(name, x, y, paint);
        }

        // 绘制标签
        if (num != null && !num.equals("0")) {
            int w = ScreenAdapter.scaleWidth(80);
            int h = ScreenAdapter.scaleHeight(81);

            dst.left = super.getWidth() - w;
            dst.top = 0;
            dst.right = dst.left + w;
            dst.bottom = dst.top + h;
            Bitmap bj = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("up_tp.png");
            if (bj != null) {
                canvas.drawBitmap(bj, null, dst, null);
                // Badge text is drawn at size 30, then the name size is restored.
                paint.setTextSize(ScreenAdapter.scaleMin(30));
                int tw = (int) paint.measureText(num);
                // Centers the count in the 80-unit badge and moves it 10 units right; the baseline
                // sits 5 units above the badge's middle.
                int x = dst.left + (w - tw) / 2 + ScreenAdapter.scaleWidth(10);
                int y = dst.top + h / 2 - ScreenAdapter.scaleHeight(5);
                canvas.drawText(num, x, y, paint);
                paint.setTextSize(ScreenAdapter.scaleMin(38));
            }
        }
    }


    public void setImage(String image) {
        this.image = image;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(image, this));
    }

    public void setIcon(String icon) {
        this.icon = icon;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(icon, this));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
