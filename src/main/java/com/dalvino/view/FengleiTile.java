/*
 * Draws a category tile with a full-size background, an icon sized as a fraction of the tile, a
 * centered name near the bottom and a top-right count badge. Unlike the other tiles, onDraw loads
 * every bitmap from the assets through CustomUtil, even though the setters and the constructor
 * also queue the same names with the current screen.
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

import com.dalvino.utils.CustomUtil;

public class FengleiTile extends ScaleTile {

    private String image;
    private String icon;
    /**
     * Icon size ratios: width is sc[0]/sc[1] of the tile and height is sc[2]/sc[3]; setSc needs at
     * least four entries with nonzero divisors.
     */
    private int[] sc = new int[]{150, 290, 140, 233};
    private Rect dst = new Rect();
    private Paint paint = new Paint();
    /**
     * Icon top as a fraction of the tile height.
     */
    private float oy = 0.086f;
    private String name;
    private String num;

    public FengleiTile(Context context) {
        super(context);
        paint.setColor(0xffffffff);
        paint.setTextSize(ScreenAdapter.scaleMin(38));
        // The badge bitmap is queued when the tile is built, since any tile may later get a count.
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("up_tp.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景图
        if (image != null) {
            Bitmap b = CustomUtil.getBitmapFromAsset(getContext(), image, true);
            if (b != null) {
                dst.left = 0;
                dst.top = 0;
                dst.right = super.getWidth();
                dst.bottom = super.getHeight();
                canvas.drawBitmap(b, null, dst, null);
            }
        }

        // 绘制icon图
        if (icon != null) {
            Bitmap b = CustomUtil.getBitmapFromAsset(getContext(), icon, true);
            if (b != null) {
                // Multiplying before dividing keeps integer precision: a 290 by 233 tile gives a
                // 150 by 140 icon with the default ratios.
                int w = sc[0] * super.getWidth() / sc[1];
                int h = sc[2] * super.getHeight() / sc[3];

                dst.left = (super.getWidth() - w) / 2;
                // With the default 0.086, a 233 px tile puts the icon top at 20 (20.038
                // truncated).
                dst.top = (int) (super.getHeight() * oy);
                dst.right = dst.left + w;
                dst.bottom = dst.top + h;

                canvas.drawBitmap(b, null, dst, null);
            }
        }

        // 绘制文本
        if (name != null) {
            int w = (int) paint.measureText(name);
            int x = (super.getWidth() - w) / 2;
            // The name is centered horizontally with its baseline 30 scaled units above the
            // bottom.
            int y = super.getHeight() - ScreenAdapter.scaleHeight(30);
            canvas.drawText(name, x, y, paint);
        }

        // 绘制小标
        if (num != null && !num.equals("0")) {
            int w = ScreenAdapter.scaleWidth(80);
            int h = ScreenAdapter.scaleHeight(81);

            dst.left = super.getWidth() - w;
            dst.top = 0;
            dst.right = dst.left + w;
            dst.bottom = dst.top + h;
            Bitmap bj = CustomUtil.getBitmapFromAsset(getContext(), "up_tp.png", true);
            if (bj != null) {
                canvas.drawBitmap(bj, null, dst, null);
                // Text size is set back to 38 afterwards, so the next name drawn uses 38.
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

    public void setOy(float oy) {
        this.oy = oy;
    }

    /**
     * The array is kept as given, so later changes to it alter the icon size on the next draw.
     */
    public void setSc(int[] sc) {
        this.sc = sc;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
