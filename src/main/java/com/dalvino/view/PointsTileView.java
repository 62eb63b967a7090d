/*
 * Draws a tile showing either a loaded image on a translucent rounded panel or a stretched
 * resource bitmap, plus a points badge along the top edge. setImage fills image asynchronously,
 * and the setters for points and task state each request a redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class PointsTileView extends BaseCanvasView {

    private Rect rect = new Rect();
    private Paint paint = new Paint();
    private int backRes;
    public Bitmap image;
    private int width, height;
    private String rpoints;
    private boolean missionFinished = false;
    private boolean allTaskFinish;

    public PointsTileView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void clipCanvas(Canvas canvas) {
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (image != null) {
            // Image branch: the panel covers the whole view with radius scale(18) and the
            // 178-by-178 image is centred horizontally, scaleH(60) from the top; e.g. width 400
            // and imgW 178 give left 111.
            int imgW = ScaleUtils.scaleW(178);
            int imgH = ScaleUtils.scaleH(178);
            paint.setColor(0x3233A0D4);
            canvas.drawRoundRect(new RectF(0, 0, super.getWidth(), super.getHeight()), ScaleUtils.scale(18), ScaleUtils.scale(18), paint);
            rect.left = (super.getWidth() - imgW) / 2;
            rect.top = ScaleUtils.scaleH(60);
            rect.right = rect.left + imgW;
            rect.bottom = rect.top + imgH;
            canvas.drawBitmap(image, null, rect, null);
        } else if (backRes != 0) {
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(backRes);
            if (bitmap != null) {

                rect.top = 0;
                rect.left = 0;
                rect.right = super.getWidth();
                rect.bottom = super.getHeight();

                canvas.drawBitmap(bitmap, null, rect, null);
            }
        }

        // The badge is hidden once all tasks are finished, or when rpoints is empty or "0".
        if (!allTaskFinish && !TextUtils.isEmpty(rpoints) && !"0".equals(rpoints)) {
            paint.setTextSize(ScaleUtils.scaleH(28));
            int buttonW = ScaleUtils.scaleW(130);
            int buttonH = ScaleUtils.scaleH(40);
            Bitmap bg;
            String title;
            // A finished mission gets a dim background and a fixed label; otherwise a blue
            // background with "+" and the rpoints value.
            if (missionFinished) {
                bg = BitmapUtils2.toBitmap(DrawableUtils.createRoundRect(0x32000000, 0, ScaleUtils.scale(18), 0, ScaleUtils.scale(18)), buttonW, buttonH);
                title = "已领取";
                paint.setColor(0x96FFFFFF);
            } else {
                bg = BitmapUtils2.toBitmap(DrawableUtils.createRoundRect(0xFF0C91E6, 0, ScaleUtils.scale(18), 0, ScaleUtils.scale(18)), buttonW, buttonH);
                title = "+" + rpoints + "积分";
                paint.setColor(Color.WHITE);
            }

            if (bg != null) {
                // The badge is 130 by 40 scaled, placed scaleW(180) from the left at the top edge.
                rect.left = ScaleUtils.scaleW(180);
                rect.top = 0;
                rect.right = rect.left + buttonW;
                rect.bottom = rect.top + buttonH;

                canvas.drawBitmap(bg, null, rect, null);

                Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
                // Baseline that centres text vertically, since top is negative: e.g. height 40,
                // top -30, bottom 8 give (40-8+30)/2 = 31; textX centres the measured width inside
                // the badge.
                int dy = (buttonH - fmi.bottom - fmi.top) / 2;
                int tw = (int) paint.measureText(title);
                int textX = rect.left + (buttonW - tw) / 2;
                canvas.drawText(title, textX, dy, paint);
            }
        }
    }

    public void setImage(final String url) {
        // Replaces image when loading finishes and redraws; until then drawContent falls back to
        // backRes.
        ImageLoader.load(url, 0, 0, backRes, new ImageLoader.OnLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                image = bitmap;
                postInvalidate();
            }
        });
    }

    public int getW() {
        return width;
    }

    public void setW(int w) {
        // Stores the scaled value, so getW returns scaled pixels rather than the argument.
        width = ScaleUtils.scaleW(w);
    }

    public int getH() {
        return height;
    }

    public void setH(int h) {
        this.height = ScaleUtils.scaleH(h);
    }

    public void setBack(int back) {
        this.backRes = back;
    }

    public void setMissionFinished(boolean missionFinished) {
        this.missionFinished = missionFinished;
        super.postInvalidate();
    }

    public void setAllTaskFinish(boolean allTaskFinish) {
        this.allTaskFinish = allTaskFinish;
        super.postInvalidate();
    }

    public String getRpoints() {
        return rpoints;
    }

    public void setRpoints(String rpoints) {
        this.rpoints = rpoints;
        super.postInvalidate();
    }

}
