/*
 * Draws a list-style card in one pass. An icon sits on the left, with a title above and a
 * description below to its right, a five-slot star rating centred vertically between them, and an
 * optional installed badge. The rating comes from star, a half-star count that fills the slots
 * with full, half and empty star bitmaps in that order. A single Rect carries positions from one
 * step to the next: the icon step's right edge becomes the x origin for the text and the stars.
 * The order of the steps therefore matters. setImage loads the icon asynchronously and redraws
 * once it arrives.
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

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dalvino.R;
import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class StarRatingCardView extends BaseCanvasView {
    public Bitmap image;
    /**
     * When this is non-null, the whole icon step is skipped, and rect keeps whatever values it
     * held from earlier steps or earlier draws.
     */
    public GifDrawable animatedImage;

    private Rect rect = new Rect();
    private String title;
    private String desc;
    /**
     * This is the rating in half stars; setStar stores it and does not ask for a redraw.
     */
    private int star;

    private int backResId;
    private Paint paint = new Paint();

    private boolean installed = false;

    private int cardWidth;
    private int cardHeight;

    public StarRatingCardView(Context context) {
        super(context);

        paint.setColor(Color.WHITE);

    }

    @Override
    public void clipCanvas(Canvas canvas) {
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (animatedImage == null) {
            if (image != null) {

                {

                    int bgColor = 0x25ffffff;
                    paint.setColor(bgColor);
                    canvas.drawRoundRect(new RectF(0, 0, super.getWidth(), super.getHeight()), ScaleUtils.scale(18), ScaleUtils.scale(18), paint);
                }
                int iconWidth = 130;
                int iconHeight = 130;
                int w = ScaleUtils.scaleX(iconWidth);
                int h = ScaleUtils.scaleY(iconHeight);
                int padding = 20;
                // The icon is 130 units square, 20 units from the left edge and centred
                // vertically. Its right edge ends at 20 + 130 units, which the text and stars
                // below use as their origin.
                rect.left = ScaleUtils.scaleY(padding);
                rect.top = (super.getHeight() - h) / 2;
                rect.right = rect.left + w;
                rect.bottom = rect.top + h;
                canvas.drawBitmap(image, null, rect, null);
            } else
                if (backResId != 0) {
                // This branch runs only when image is null and a resource id is set. The bitmap is
                // loaded on each draw that reaches here, and a null load leaves rect unchanged.
                Bitmap bitmap = ImageLoader2.loadBitmapFromResource(backResId);
                if (bitmap != null) {
                    rect.top = 0;
                    rect.left = 0;
                    rect.right = super.getWidth();
                    rect.bottom = super.getHeight();
                    canvas.drawBitmap(bitmap, null, rect, null);
                    // After the full-view draw, the right edge is pulled back to the icon column's
                    // edge, so the text starts at the same x as it does when an icon is drawn.
                    rect.right = ScaleUtils.scaleY(20) + ScaleUtils.scaleX(130);
                }
            }
        }

        if (!TextUtils.isEmpty(title)) {
            int tfs = 36;
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleY(tfs));
            // Text starts 20 units past rect.right, as set by the step above. With the fallback
            // bitmap, that is the right edge of the icon column.
            int tx = rect.right + ScaleUtils.scaleX(20);
            // ascent is negative, so adding its absolute value puts the top of the glyphs about 46
            // units below the card's top.
            float ty = ScaleUtils.scaleY(46) + Math.abs(paint.ascent());
            canvas.drawText(title, tx, ty, paint);
        }

        if (!TextUtils.isEmpty(desc)) {
            int tfs = 26;
            paint.setColor(0x96ffffff);
            paint.setTextSize(ScaleUtils.scaleY(tfs));
            int tx = rect.right + ScaleUtils.scaleX(20);
            // Mirrors the title: the baseline sits 46 units up from the bottom, raised by half the
            // ascent.
            float ty = super.getHeight() - ScaleUtils.scaleY(46) -  Math.abs(paint.ascent()) / 2.0F;
            canvas.drawText(desc, tx, ty, paint);
        }

        // star counts half stars: two of them make one full star, five stars in all
        int ns = star / 2;
        // rect.right is still the icon edge, since the text steps do not move it. The stars
        // therefore start 20 units right of that edge, 22 units high and centred vertically.
        rect.left = rect.right + ScaleUtils.scaleX(20);
        rect.top = (super.getHeight() - ScaleUtils.scale(22)) / 2;
        rect.right = rect.left + ScaleUtils.scale(23);
        rect.bottom = rect.top + ScaleUtils.scale(22);
        // Each star, full, half or empty, advances one 23-unit slot. For star = 7: ns = 3 full
        // stars, then one half star, which raises ns to 4, then one empty star, filling 5 slots.
        Bitmap light = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_star1);
        for (int i = 0; i < ns; i++) {
            if (light != null) {
                canvas.drawBitmap(light, null, rect, null);
            }
            rect.left += ScaleUtils.scaleY(23);
            rect.right = rect.left + ScaleUtils.scaleY(23);
        }

        // 半星
        if (star % 2 > 0) {
            Bitmap halfStar = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_star3);
            if (halfStar != null) {
                canvas.drawBitmap(halfStar, null, rect, null);
            }
            rect.left += ScaleUtils.scaleY(23);
            rect.right = rect.left + ScaleUtils.scaleY(23);
            ns++;
        }

        // 暗星
        Bitmap empty = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_star2);
        // The loop fills the remaining slots up to five. When star is above 10, ns is already over
        // 5, so more than five full stars are drawn and no empty ones.
        for (int i = ns; i < 5; i++) {
            if (empty != null) {
                canvas.drawBitmap(empty, null, rect, null);
            }
            rect.left += ScaleUtils.scaleY(23);
            rect.right = rect.left + ScaleUtils.scaleY(23);
        }

        if (installed) {
            int dw = 96, dh = 36;
            // The badge is 96 by 36 units on the top edge at x = 443. Its label is centred with a
            // font-metrics baseline, as on the other cards.
            Drawable drawable = DrawableUtils.createRoundRectDrawable(0x32000000, 0, ScaleUtils.scale(18), 0, ScaleUtils.scale(18));
            Bitmap bg = BitmapUtils2.toBitmap(drawable, ScaleUtils.scaleX(dw), ScaleUtils.scaleY(dh));
            if (bg != null) {
                rect.left = ScaleUtils.scaleX(443);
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
        // backResId is passed as it stands when this is called, so setBack must come first. The
        // callback stores the bitmap and posts a redraw.
        ImageLoader.load(url, 0, 0, backResId, bitmap -> {
            image = bitmap;
            postInvalidate();
        });
    }

    public int getW() {
        return cardWidth;
    }

    public void setW(int model) {
        // The size is stored scaled, and it is not read while drawing.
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

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInstall(boolean install) {
        installed = install;
        postInvalidate();
    }
}
