/*
 * Draws a card in one pass. If an image has loaded, it sits as a centred icon over a translucent
 * rounded panel; if not, a fallback resource bitmap is stretched over the whole view. An optional
 * title band and an optional corner badge, shown when the card is marked installed, are drawn on
 * top. setImage fetches the image asynchronously and asks for a redraw when it arrives. setTitle
 * and setBack only store values, which show on the next draw. All drawing steps share one Paint
 * and one Rect, so each step resets the colour, text size and edges it uses.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class CoverCardView extends BaseCanvasView {
    /**
     * Set by setImage's callback. While it is null, drawContent shows the backResId bitmap
     * instead, if one is set.
     */
    public Bitmap image;
    private Rect rect = new Rect();
    private String title;
    private int backResId;
    private Paint paint = new Paint();

    private boolean installed = false;

    /**
     * These are pixel sizes, already scaled by setW and setH. cardWidth sizes the title band and
     * centres the title text.
     */
    private int cardWidth;
    private int cardHeight;

    public CoverCardView(Context context) {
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
            {

                int bgColor = 0x25ffffff;
                // The shared paint keeps this translucent colour afterwards, which is why every
                // text step below sets white again before drawing.
                paint.setColor(bgColor);
                canvas.drawRoundRect(new RectF(0, 0, super.getWidth(), super.getHeight()), ScaleUtils.scale(18), ScaleUtils.scale(18), paint);
            }
            int iconSize = 150;
            int w = ScaleUtils.scaleX(iconSize);
            int h = ScaleUtils.scaleY(iconSize);
            // Centres the icon horizontally and places it 40 units from the top. For example, a
            // view width of 300 and an icon of 150 give a left edge of (300 - 150) / 2 = 75.
            rect.left = (super.getWidth() - w) / 2;
            rect.top = ScaleUtils.scaleY(40);
            rect.right = rect.left + w;
            rect.bottom = rect.top + h;
            canvas.drawBitmap(image, null, rect, null);
        } else
            if(backResId != 0) {
            // This branch runs only when image is null and a resource id is set. It loads the
            // bitmap on every draw that reaches it, and draws nothing if the load returns null.
            Bitmap bitmap = ImageLoader2.loadBitmapFromResource(backResId);
            if (bitmap != null) {
                rect.top = 0;
                rect.left = 0;
                rect.right = super.getWidth();
                rect.bottom = super.getHeight();
                canvas.drawBitmap(bitmap, null, rect, null);
            }
        }

        if (!TextUtils.isEmpty(title)) {
            Drawable drawable = DrawableUtils.createRoundRectDrawable(0x26ffffff, 0, 0, ScaleUtils.scale(18), ScaleUtils.scale(18));
            // The band bitmap is built cardWidth wide but drawn into a rect that spans the full
            // view width, so it is stretched whenever the two widths differ.
            Bitmap bg = BitmapUtils2.toBitmap(drawable, cardWidth, ScaleUtils.scaleY(80));
            rect.left = 0;
            rect.top = ScaleUtils.scaleY((230));
            rect.right = super.getWidth();
            rect.bottom = rect.top + ScaleUtils.scaleY(80);
            canvas.drawBitmap(bg, null, rect, null);

            int tfs = 30;
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleY(tfs));
            FontMetricsInt fmi = paint.getFontMetricsInt();
            // Centres the title within cardWidth rather than the view width, so setW must have
            // been called for the title to sit in the middle.
            int tx = (cardWidth - (int) paint.measureText(title)) / 2;
            // Finds the baseline that centres the font's top-to-bottom box in the 80-unit band.
            // With top -30 and bottom 8, it is (80 - 8 + 30) / 2 = 51 below the band's top edge.
            int ty = rect.top + (ScaleUtils.scaleY(80) - fmi.bottom - fmi.top)/2;
            canvas.drawText(title, tx, ty, paint);
        }

        if (installed) {
            int dw = 96, dh = 36;
            // The badge is 96 by 36 units, pinned to the top edge at x = 159. Its label is centred
            // inside it with the same baseline formula as the title.
            Drawable drawable = DrawableUtils.createRoundRectDrawable(0x32000000, 0, ScaleUtils.scale(18), 0, ScaleUtils.scale(18));
            Bitmap bg = BitmapUtils2.toBitmap(drawable, ScaleUtils.scaleX(dw), ScaleUtils.scaleY(dh));
            if (bg != null) {
                rect.left = ScaleUtils.scaleX(159);
                rect.top = 0;
                rect.right = rect.left + ScaleUtils.scaleX(dw);
                rect.bottom = rect.top + ScaleUtils.scaleY(dh);
                canvas.drawBitmap(bg, null, rect, null);

                int tfs = 24;
                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleY(tfs));

                FontMetricsInt fmi = paint.getFontMetricsInt();

                int ty = (ScaleUtils.scaleY(dh) - fmi.bottom - fmi.top) / 2;
                String installStr = "已安装";
                int interval = (ScaleUtils.scaleX(dw) - (int) paint.measureText(installStr)) / 2;
                canvas.drawText(installStr, rect.left + interval, ty, paint);
            }
        }
    }

    public void setImage(String url) {
        // backResId is read at the moment of the call, so setBack must run first for the loader to
        // receive it. postInvalidate lets the callback request a redraw from any thread.
        ImageLoader.load(url, 0, 0, backResId, bitmap -> {
            image = bitmap;
            postInvalidate();
        });
    }

    public int getW() {
        return cardWidth;
    }

    public void setW(int model) {
        // The value is stored already scaled, so getW returns pixels, not the design value that
        // was passed in.
        this.cardWidth = ScaleUtils.scaleX(model);
    }

    public int getH() {
        return cardHeight;
    }

    public void setH(int model) {
        this.cardHeight = ScaleUtils.scaleY(model);
    }

    public void setBack(int resId) {
        backResId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInstall(boolean install) {
        // Unlike the other setters, this one requests a redraw right away.
        installed = install;
        postInvalidate();
    }
}
