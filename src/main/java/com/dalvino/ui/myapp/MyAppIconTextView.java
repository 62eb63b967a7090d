/*
 * Draws one app tile: a background bitmap stretched over the view, a square icon inset from the
 * top-left, and the app name in white beside it, with version and size below in translucent white.
 * When the name is wider than its column and the view is focused, the name scrolls as a marquee.
 * Two copies are drawn one name width plus 40 px apart. After a one-second hold they shift left 10
 * px, at most once every 200 ms. The fields icon, name, ver, size, pn, rect, paint and the marquee
 * timers are inherited.
 */
package com.dalvino.ui.myapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.view.AppInfoView;
import com.dalvino.view.BaseCanvasView;

public class MyAppIconTextView extends AppInfoView {
    public MyAppIconTextView(Context context) {
        super(context);
    }

    @Override
    public void drawContent(Canvas canvas) {

        // rect is reused: first it spans the whole view for the background, then the icon square.
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        rect.left = 0;
        rect.top = 0;
        rect.right = super.getWidth();
        rect.bottom = super.getHeight();

        Bitmap bitmap = null;
        try {
            // The bitmap is decoded on every draw. If it runs out of memory, the background is
            // skipped and the rest of the tile still draws.
            bitmap = BitmapFactory.decodeResource(CurrentActivity
                    .getInstance().getResources(), R.drawable.liebiao_box);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }

        // tmpleft is the margin that centres the scaled 160 icon vertically, and it serves as the
        // icon's left, its top and the name's top. For example, a height of 200 with a scaled size
        // of 160 gives 20.
        int tmpleft = (super.getHeight() - ScaleUtils.scaleWidth(160)) / 2;

        Bitmap bmp;
        if (icon != null) {
            rect.left = tmpleft;
            rect.top = rect.left;
            rect.right = rect.left + ScaleUtils.scaleWidth(160);
            rect.bottom = rect.top + ScaleUtils.scaleWidth(160);
            bmp = icon;

            canvas.drawBitmap(bmp, null, rect, null);

        }

        // 文字区域左边界
        int textLeft = tmpleft + ScaleUtils.scaleWidth(170);
        if (name != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scaleWidth(38));
            // Usable text width runs from textLeft to 10 px short of the right edge.
            int totalWidth = super.getWidth() - textLeft - 10;
            int nameWidth = (int) paint.measureText(name);
            // The marquee runs only when the name overflows and the view is focused. Otherwise the
            // else branch resets timeStamp, so the next overflow starts again with the one-second
            // hold.
            if (nameWidth > totalWidth && isFocuzed()) {
                // 文字跑马灯
                if (timeStamp == 0) {
                    // On the first frame, duration marks the start of the hold. Copy one starts at
                    // textLeft and copy two starts 40 px past the end of the name.
                    timeStamp = System.currentTimeMillis();
                    duration = timeStamp;
                    offsetX = textLeft;
                    offsetY = textLeft + 40 + nameWidth;
                } else if (System.currentTimeMillis() - duration <= 1000) {
                    offsetX = textLeft;
                    offsetY = textLeft + 40 + nameWidth;
                } else if (System.currentTimeMillis() - timeStamp > 200 && isFocuzed()) {
                    // 每个200执行一次
                    timeStamp = System.currentTimeMillis();
                    offsetX -= 10;
                    offsetY -= 10;
                    // A copy whose right end has passed textLeft jumps to 40 px after the other
                    // copy's end, so the two copies take turns. For example, with textLeft 190 and
                    // nameWidth 300, copy one jumps once it drops below -110.
                    if (offsetX < (textLeft - nameWidth)) {
                        offsetX = offsetY + 40 + nameWidth;
                    }
                    if (offsetY < (textLeft - nameWidth)) {
                        offsetY = offsetX + 40 + nameWidth;
                    }
                } else if (!isFocuzed()) {
                    offsetX = textLeft;
                    offsetY = textLeft + 40 + nameWidth;
                }
                // Clipping to the text column keeps the scrolling copies off the icon and the
                // right margin. A baseline of tmpleft plus the ascent puts the text top level with
                // the icon top.
                canvas.clipRect(textLeft, 0, totalWidth + textLeft, super.getHeight());
                canvas.drawText(name, offsetX, tmpleft
                        + Math.abs(paint.ascent()), paint);
                canvas.drawText(name, offsetY, tmpleft + Math.abs(paint.ascent()), paint);
                startAnimation();
            } else {
                timeStamp = 0;
                canvas.drawText(name, textLeft, tmpleft
                        + Math.abs(paint.ascent()), paint);
            }
        }

        // clipRect intersects with the current clip, so after a marquee frame this leaves the
        // text-column clip in place; version and size start at textLeft inside that column.
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        paint.setTextSize(ScaleUtils.scaleWidth(24));
        paint.setColor(0x99FFFFFF);
        // Version sits 60 scaled height units below the name's top, and size sits another 50 below
        // that.
        tmpleft += ScaleUtils.scaleHeight(60);
        if (ver != null) {
            canvas.drawText(ver, textLeft, tmpleft
                    + Math.abs(paint.ascent()), paint);
        }

        tmpleft += ScaleUtils.scaleHeight(50);
        if (size != null) {
            canvas.drawText(size, textLeft, tmpleft
                    + Math.abs(paint.ascent()), paint);
        }

    }

    @Override
    public void copyFrom(BaseCanvasView view) {
        super.copyFrom(view);
        // The argument must be a MyAppIconTextView or the cast throws. postInvalidate schedules
        // the redraw and may be called from any thread.
        MyAppIconTextView dst = (MyAppIconTextView) view;
        icon = dst.icon;
        name = dst.name;
        size = dst.size;
        pn = dst.pn;
        ver = dst.ver;
        postInvalidate();
    }
}
