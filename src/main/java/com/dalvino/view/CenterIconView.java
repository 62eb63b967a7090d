/*
 * Draws a tile with a background, a horizontally centred icon, the name centred below it, and
 * top-left markers for a count badge and a "new" flag. A set colour gives a rounded-rectangle
 * background; otherwise a drawable resource is used, with -1 meaning unset. Only some setters
 * invalidate, so the others take effect at the next redraw. One Rect is reused for each element in
 * turn.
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
 * 图标竖向居中类型按钮
 */
public class CenterIconView extends BaseCanvasView {
    private Rect rect = new Rect();
    private Paint paint = new Paint();
    private int backResource;
    private int iconResource;
    private String name;
    private int backgroundResId = -1;
    private int iconResId = -1;
    private String num;
    private boolean isNew;
    /**
     * -1 means no colour. Because int -1 is also the ARGB value of opaque white, setting white
     * leaves the resource background in use.
     */
    private int backgroundColor = -1;

    /**
     * 按钮样式构造
     *
     * @param context
     */
    public CenterIconView(Context context) {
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
        // A set colour wins over backgroundResId. It is drawn with a scaled corner radius of 18.
        if(backgroundColor!=-1){
            bgPaint.setColor(backgroundColor);
            roundRect.left = rect.left;
            roundRect.top = rect.top;
            roundRect.right = rect.right;
            roundRect.bottom = rect.bottom;
            canvas.drawRoundRect(roundRect, ScaleUtils.scale(18),ScaleUtils.scale(18),bgPaint);
        }else  if (backgroundResId != -1) {
            Drawable back = getResources().getDrawable(backgroundResId);
            if (back != null) {
                back.setBounds(0, 0, rect.right, rect.bottom);
                back.draw(canvas);
            }
        }

        // The icon box is scaled 186 by 195, centred across the width, with its top at half of
        // scaled 165.
        int iw = ScaleUtils.scaleX(186);
        int ih = ScaleUtils.scaleY(195);
        rect.left = (super.getWidth() - iw) / 2;
        rect.top = ScaleUtils.scaleY(165) / 2;
        rect.right = rect.left + iw;
        rect.bottom = rect.top + ih;

        if (iconResId != -1) {
            Drawable icon = getResources().getDrawable(iconResId);
            if (icon != null) {
                // Bounds start at the origin and the canvas is translated to the box. save/restore
                // removes that shift before the text is drawn.
                icon.setBounds(0, 0, iw, ih);
                canvas.save();
                canvas.translate(rect.left, rect.top);
                icon.draw(canvas);
                canvas.restore();
            }
        }

        if (name != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleY(50));
            // Adding the ascent's magnitude to scaled 360 puts the top of the glyphs at that
            // height, rather than the baseline.
            canvas.drawText(name, (super.getWidth() - paint.measureText(name)) / 2.0F, ScaleUtils.scaleY(360) + Math.abs(paint.ascent()), paint);
        }
        // num must be a decimal integer string. Null and "0" skip the badge, and a non-numeric
        // value makes parseInt throw during drawing.
        if (num != null && !num.equals("0")) {
            String s = this.num;
            // Counts above 99 are capped: "150" becomes "99".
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
                // Below 99, the number alone is centred in the badge, shifted left by scaled 10.
                // At 99, which covers every count of 99 or more, "99" is drawn with a "+" right
                // after its measured width, raised by scaled 10.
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
        // The "new" marker is drawn last into the same top-left box, so it covers the badge when
        // both are set.
        Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_sx);
        if(bitmap!=null){
            if(isNew){
                int width = ScaleUtils.scaleX(80);
                int height = ScaleUtils.scaleY(81);
                rect.left =0;
                rect.top = 0;
                rect.right = rect.left + width;
                rect.bottom = rect.top + height;
                canvas.drawBitmap(bitmap,null,rect,null);
            }
        }
    }

    private Paint bgPaint = new Paint();

    private RectF roundRect = new RectF();

    public  void setbackColor(int color){
        this.backgroundColor = color;
        invalidate();
    }

    public void setBack(int res) {
        backResource = res;
    }

    public void setBackResId(int res) {
        backgroundResId = res;
        invalidate();
    }

    public void setIconResId(int res) {
        iconResId = res;
        invalidate();
    }

    public void setIcon(int res) {
        iconResource = res;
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
        // postInvalidate may be called from a thread other than the UI thread.
        super.postInvalidate();
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
