/*
 * Draws a fixed navigation tile from asset bitmaps fetched through CustomUtil.getBitmapFromAsset
 * on every draw. It paints a focus background when Tile reports focus, then the icon in a scaled
 * box near the top-left, then the back image over the whole view. One shared Paint carries the
 * colour and alpha used for all three.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;

import com.dalvino.utils.CustomUtil;

public class MessageView extends Tile {
    private String  name;
    private boolean highLight; //是否高亮
    private Paint   paint = new Paint();
    private Context context;

    private String     icon = "nav_massage_icon.png";
    private String     back = "nav_search.png";
    private Rect       dst = new Rect();
    private Rect       backDst = new Rect();

    @SuppressLint("ClickableViewAccessibility")
    public MessageView(Context context) {
        super(context);
        this.context = context;
        paint.setTextSize(ScreenAdapter.scaleMin(40));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Focus comes from Tile. The focus image is stretched to the full view before the icon, so
        // the icon lands on top of it.
        if (super.isFocuzed()) {
            paint.setColor(0xffffffff);
            paint.setAlpha(255);
            Bitmap bimg = CustomUtil.getBitmapFromAsset(getContext(), "nav_rearch_focus.png", true);
            if (bimg != null) {
                backDst.left = 0;
                backDst.top = 0;
                backDst.right = super.getWidth();
                backDst.bottom = super.getHeight();
                canvas.drawBitmap(bimg, null, backDst, paint);
            }
        } else {
            // An unfocused but highlighted tile only resets the paint to opaque white; no extra
            // image is drawn for it.
            if (highLight) {
                paint.setColor(0xffffffff);
                paint.setAlpha(255);
            }
        }

        // 绘制icon
        Bitmap iconbit = CustomUtil.getBitmapFromAsset(getContext(), icon, true);
        if (iconbit != null) {
            // The box runs from scaleMin(5) to scaleMin(150) on both axes, so its size follows the
            // scale, not the view's width or height.
            dst.left =  ScreenAdapter.scaleMin(5);
            dst.top =  ScreenAdapter.scaleMin(5);
            dst.right = ScreenAdapter.scaleMin(150);
            dst.bottom =  ScreenAdapter.scaleMin(150);
            canvas.drawBitmap(iconbit, null, dst, paint);
        }


        // 绘制back
        if (back != null) {
            Bitmap bimg = CustomUtil.getBitmapFromAsset(getContext(), back, true);
            if (bimg != null) {
                // This image is drawn last and stretched to the full view, so it covers the focus
                // background and icon wherever it is opaque.
                backDst.left = 0;
                backDst.top = 0;
                backDst.right = super.getWidth();
                backDst.bottom = super.getHeight();
                canvas.drawBitmap(bimg, null, backDst, paint);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // The cast requires any tag set on this view to be a String; any other type throws
            // ClassCastException when the window becomes visible.
            String id = (String) super.getTag();
        }
    }
}
