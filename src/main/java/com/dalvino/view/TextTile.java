/*
 * Draws an optional asset image stretched over the whole tile, then one line of white text on top
 * of it. Tile's onDraw runs first and sets the anti-aliasing filter. Text size and top padding are
 * scaled through ScreenAdapter when they are set, so onDraw works only in device pixels. By
 * default the text is centered horizontally and raised above the vertical middle, because
 * isCenterVertical starts false.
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

import com.dalvino.utils.CustomUtil;

public class TextTile extends Tile {
    private Paint paint = new Paint();
    protected Rect dst = new Rect();
    private int textSize;
    private String text;
    private String mBackImg;
    private boolean isCenterVertical;
    private boolean isCenterHorizontal;
    private int paddingTop;

    public TextTile(Context context) {
        super(context);
        // 80 is in design units; setTextSize scales it with scaleMin before storing it.
        setTextSize(80);
        setCenterHorizontal(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackImg != null) {
            dst.left = 0;
            dst.top = 0;
            dst.right = super.getWidth();
            dst.bottom = super.getHeight();
            Bitmap bm = CustomUtil.getBitmapFromAsset(getContext(), mBackImg, true);
            if (bm != null) {
                canvas.drawBitmap(bm, null, dst, null);
            }
        }
        if (text != null) {
            paint.setTextSize(textSize);
            paint.setColor(0xffffffff);
            int fullW = (int) paint.measureText(text);
            // The halving is integer division before the float conversion: a width of 300 and a
            // text width of 101 give a left edge of 99.
            float padLeft = isCenterHorizontal ? (super.getWidth() - fullW) / 2 : 0;
            // The baseline sits at half of the height plus the ascent, so the glyph bodies sit
            // around the middle and the descent is ignored. For example, height 100 and ascent 40
            // give (140 / 2) - 2 = 68.
            float padTop = (super.getHeight() + Math.abs(paint.ascent())) / 2.0f - 2;
            if (!isCenterVertical) {
                // When the text is not vertically centered, a positive paddingTop raises the
                // baseline by that many scaled pixels. Zero or a negative value falls back to a
                // fixed scaled shift instead.
                if (paddingTop > 0) {
                    padTop -= paddingTop;
                } else {
                    padTop -= ScreenAdapter.scaleHeight(28) / 2 - 2;
                }
            }
            canvas.drawText(text, padLeft, padTop, paint);
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = ScreenAdapter.scaleMin(textSize);
    }

    public String getmBackImg() {
        return mBackImg;
    }

    public void setmBackImg(String mBackImg) {
        this.mBackImg = mBackImg;
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(mBackImg, this));
    }

    public boolean isCenterVertical() {
        return isCenterVertical;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isCenterHorizontal() {
        return isCenterHorizontal;
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        this.isCenterHorizontal = centerHorizontal;
    }

    public void setCenterVertical(boolean centerVertical) {
        this.isCenterVertical = centerVertical;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = ScreenAdapter.scaleHeight(paddingTop);
    }
}
