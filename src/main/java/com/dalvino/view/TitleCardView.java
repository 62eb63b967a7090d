/*
 * Draws a banner card. The loaded image, or else a fallback resource bitmap, is stretched over the
 * whole view, and an optional bold white title is centred on top both horizontally and vertically.
 * setImage loads the image asynchronously at the card's scaled size and redraws when it arrives.
 * setTitle and setBack take effect on the next draw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class TitleCardView extends BaseCanvasView {
    public Bitmap image;
    private Rect rect = new Rect();
    private String title;
    private int backResId;
    private Paint paint = new Paint();

    private int cardWidth;
    private int cardHeight;

    public TitleCardView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void clipCanvas(Canvas canvas) {
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Unlike the icon cards, the image here fills the entire view.
        if (image != null) {
            rect.top = 0;
            rect.left = 0;
            rect.right = super.getWidth();
            rect.bottom = super.getHeight();
            canvas.drawBitmap(image, null, rect, null);
        } else
            if (backResId != 0) {
            // This branch runs only when no image is set and a resource id is; it loads the bitmap
            // on every such draw.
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
            int tfs = 36;
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleY(tfs));
            // Bold is applied on every draw, since setTitle stores only the string.
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            float tx = (super.getWidth() - paint.measureText(title)) / 2.0F;
            // Centres the ascent-to-descent box vertically. For a height of 100, ascent -30 and
            // descent 8, ty = (100 - 38) / 2 + 30 = 61.
            int ty = (int) ((super.getHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent());
            canvas.drawText(title, tx, ty, paint);
        }
    }

    public void setImage(String url) {
        // cardWidth, cardHeight and backResId are read at call time, so setW, setH and setBack
        // must come before setImage for the loader to get them.
        ImageLoader.load(url, cardWidth, cardHeight, backResId, bitmap -> {
            image = bitmap;
            postInvalidate();
        });
    }

    public int getW() {
        return cardWidth;
    }

    public void setW(int model) {
        // The value is stored scaled, so getW returns pixels and setImage passes pixel sizes to
        // the loader.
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
}
