/*
 * Draws a tile with a background, a scaled 96 square icon left of centre, the name to its right, a
 * count badge at top-left and a "new" marker at top-right. A set colour gives a rounded-rectangle
 * background; otherwise a drawable resource is used, with -1 meaning unset. One Rect is reused for
 * each element, and the name's position comes from the icon box still held in it.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.bitmap.ImageLoader2;

/**
 * 左侧为图标
 */
public class LeftIconView extends BaseCanvasView {
    private Rect rect = new Rect();
    private Paint paint = new Paint();
    private int backResource=-1;
    private int iconResource = -1;
    private String name;
    private String num;
    private boolean isNew;
    /**
     * -1 means no colour. Because int -1 is also the ARGB value of opaque white, setting white
     * leaves the resource background in use.
     */
    private int backgroundColor = -1;

    public LeftIconView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        bgPaint.setAntiAlias(true);
    }

    @Override
    public void drawContent(Canvas canvas) {
        rect.left = 0;
        rect.top = 0;
        rect.right = super.getWidth();
        rect.bottom = super.getHeight();

        if(backgroundColor!=-1){
            bgPaint.setColor(backgroundColor);
            roundRect.left = rect.left;
            roundRect.top = rect.top;
            roundRect.right = rect.right;
            roundRect.bottom = rect.bottom;
            canvas.drawRoundRect(roundRect, ScaleUtils.scale(18),ScaleUtils.scale(18),bgPaint);
        } else
        if (backResource != -1) {
            Drawable back = getResources().getDrawable(backResource);
            if (back != null) {
                back.setBounds(0, 0, rect.right, rect.bottom);
                back.draw(canvas);
            }
        }

        int iw = ScaleUtils.scaleX(96);
        int ih = ScaleUtils.scaleY(96);

        // The icon box is centred, then moved left by scaled 90 to make room for the name.
        rect.left = (super.getWidth() - iw) / 2 - ScaleUtils.scaleX(90);
        rect.top = (super.getHeight() - ih) / 2;
        rect.right = rect.left + iw;
        rect.bottom = rect.top + ih;

        if (iconResource != -1) {
            Drawable icon = getResources().getDrawable(iconResource);
            if (icon != null) {
                icon.setBounds(0, 0, iw, ih);
                canvas.save();
                canvas.translate(rect.left, rect.top);
                icon.draw(canvas);
                canvas.restore();
            }
        }

        if (name != null) {
            // The badge text below reuses this paint, so it keeps left alignment.
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(ScaleUtils.scale(38));

            // rect.right still holds the icon box's right edge, so the name starts scaled 10 past
            // where the icon is, or would be if none is set.
            int left = rect.right + ScaleUtils.scaleX(10);
            // This baseline centres the text vertically. With height 120, ascent -35 and descent
            // 9, the text is 44 tall and the baseline is (120 - 44) / 2 + 35 = 73.
            int baseLine = (int) ((super.getHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent());
            canvas.drawText(name, left, baseLine, paint);
        }
        // Null or "0" skips the badge. Counts above 99 show as "99" with a raised "+", and a
        // non-numeric num makes parseInt throw while drawing.
        if (num != null && !num.equals("0")) {
            String s = this.num;
            if (Integer.parseInt(num) > 99) {
                s = "99";
            }
            int width = ScaleUtils.scaleX(80);
            int height = ScaleUtils.scaleY(81);
            rect.left = 0;
            rect.top = 0;
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_tp);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, null);
                paint.setTextSize(ScaleUtils.scale(30));
                int w;
                if (Integer.parseInt(s) < 99) {
                    w = (int) paint.measureText(s);
                    canvas.drawText(s, rect.left + (width - w) / 2 - ScaleUtils.scaleX(10), rect.top + height / 2 - ScaleUtils.scaleY(5), paint);
                } else {
                    w = (int) paint.measureText(s + "+");
                    int x = rect.left + (width - w) / 2 - ScaleUtils.scaleX(10);
                    int y = rect.top + height / 2 - ScaleUtils.scaleY(5);
                    canvas.drawText(s, x, y, paint);
                    canvas.drawText("+", x + paint.measureText("99"), y - ScaleUtils.scaleY(10), paint);
                }

            }
        }

            // The "new" marker sits in the top-right corner, so it does not overlap the badge.
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_sx);
            if(bitmap!=null){
                if(isNew){
                    int width = ScaleUtils.scaleX(80);
                    int height = ScaleUtils.scaleY(81);
                    rect.left = super.getWidth()-width;
                    rect.top = 0;
                    rect.right = rect.left + width;
                    rect.bottom = rect.top + height;
                    canvas.drawBitmap(bitmap,null,rect,null);
                }
        }

    }
    private RectF roundRect = new RectF();
    public  void setbackColor(int color){
        this.backgroundColor = color;
        invalidate();
    }

    private Paint bgPaint = new Paint();
    public void setBackResId(int res) {
        backResource = res;
        invalidate();
    }

    public void setIconResId(int res) {
        iconResource = res;
        invalidate();
    }

    /**
     * setName and setNew do not invalidate; their changes show on the next redraw.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
        super.postInvalidate();
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
