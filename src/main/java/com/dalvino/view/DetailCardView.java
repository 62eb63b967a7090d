/*
 * Draws a detail card in one pass, top to bottom. First comes either a loaded image as a centred
 * icon on a translucent rounded panel, or a stretched fallback resource bitmap. Below it are up to
 * three centred text lines at fixed baselines: a title, a description, and a download count drawn
 * in two colours. A badge appears in the top edge when the card is marked installed. setImage
 * loads the image asynchronously and triggers a redraw when it arrives. The text setters only
 * store values, which appear on the next draw. One Paint and one Rect are reused throughout, so
 * every step sets its own colour, size and edges.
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

public class DetailCardView extends BaseCanvasView {
    public Bitmap image;
    private Rect rect = new Rect();
    private String title;
    private int backResId;
    private Paint paint = new Paint();

    private boolean installed = false;

    private int cardWidth;
    private int cardHeight;

    /**
     * Each of these lines is skipped when null or empty. Its baseline is fixed no matter which
     * other lines are shown, so hiding one line never moves another.
     */
    private String desc;
    private String downStr;

    public DetailCardView(Context context) {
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
                // This translucent fill is left on the shared paint, so each text step below sets
                // its colour again.
                paint.setColor(bgColor);
                canvas.drawRoundRect(new RectF(0, 0, super.getWidth(), super.getHeight()), ScaleUtils.scale(18), ScaleUtils.scale(18), paint);
            }
            int iconSize = 150;
            int w = ScaleUtils.scaleX(iconSize);
            int h = ScaleUtils.scaleY(iconSize);
            // Centres the 150-unit icon horizontally at 40 units from the top. For example, a
            // width of 300 puts its left edge at 75.
            rect.left = (super.getWidth() - w) / 2;
            rect.top = ScaleUtils.scaleY(40);
            rect.right = rect.left + w;
            rect.bottom = rect.top + h;
            canvas.drawBitmap(image, null, rect, null);
        } else
            if(backResId != 0) {
            // This branch runs only when image is null and backResId is nonzero. It loads the
            // bitmap on each draw that reaches it, and a null result draws nothing.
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
            int tfs = 30;
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleY(tfs));
            paint.getFontMetricsInt();
            // The title is centred on the view width, with its baseline 237 units from the top,
            // which falls below the 40 + 150 unit icon.
            int tx = (super.getWidth() - (int) paint.measureText(title)) / 2;
            int ty = ScaleUtils.scaleY(237);
            canvas.drawText(title, tx, ty, paint);
        }

        if (!TextUtils.isEmpty(desc)) {
            int tfs = 24;
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleY(tfs));

            // The description is centred the same way, on a smaller font, with its baseline at
            // 274.
            int tx = (super.getWidth() - (int) paint.measureText(desc)) / 2;
            int ty = ScaleUtils.scaleY(274);
            canvas.drawText(desc, tx, ty, paint);
        }

        if (!TextUtils.isEmpty(downStr)) {
            int tfs = 22;
            paint.setColor(0xff22d4ff);
            paint.setTextSize(ScaleUtils.scaleY(tfs));

            String downCountStr = "次下载";
            // The count and its suffix are measured as one string, so the pair is centred as a
            // whole. The count is then drawn at the left of that span.
            int tx = (super.getWidth() - (int) paint.measureText(downStr + downCountStr)) / 2;
            int ty = ScaleUtils.scaleY(330);
            canvas.drawText(downStr, tx, ty, paint);

            paint.setColor(0x96ffffff);
            // The suffix starts where the count ends. For a combined width of 200 in a 400-wide
            // view, with a count 60 wide, the count starts at x = 100 and the suffix at x = 160.
            // Only the colour changed since the last measurement, not the text size, so the widths
            // still match.
            tx = (super.getWidth() - (int) paint.measureText(downStr + downCountStr)) / 2 + (int) paint.measureText(downStr);
            canvas.drawText(downCountStr, tx, ty, paint);
        }

        if (installed) {
            int dw = 96, dh = 36;
            // This is the same installed badge as on the cover card: 96 by 36 units at x = 159 on
            // the top edge, with its label centred by font metrics.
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

                // fmi.top is negative and fmi.bottom positive, so this baseline centres the text's
                // full height within the badge.
                int ty = (ScaleUtils.scaleY(dh) - fmi.bottom - fmi.top) / 2;
                String installStr = "已安装";
                int interval = (ScaleUtils.scaleX(dw) - (int) paint.measureText(installStr)) / 2;
                canvas.drawText(installStr, rect.left + interval, ty, paint);
            }
        }
    }

    public void setImage(String url) {
        // backResId is passed as it stands when this is called, so setBack should come first. The
        // callback keeps the bitmap in image and asks for a redraw from whatever thread it runs
        // on.
        ImageLoader.load(url, 0, 0, backResId, bitmap -> {
            image = bitmap;
            postInvalidate();
        });
    }

    public int getW() {
        return cardWidth;
    }

    public void setW(int model) {
        // The card size is stored already scaled. It is not read while drawing, where the view's
        // own width and height are used.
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownStr() {
        return downStr;
    }

    public void setDownStr(String downStr) {
        this.downStr = downStr;
    }

    public void setInstall(boolean install) {
        // This is the only setter that asks for a redraw. Title, description and count changes
        // wait for the next one.
        installed = install;
        postInvalidate();
    }
}
