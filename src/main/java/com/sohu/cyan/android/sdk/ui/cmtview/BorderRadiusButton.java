/*
 * A Button whose background is a ShapeDrawable built from an inner Shape, which fills a rounded
 * rectangle in the color passed to the constructor; the text color is applied directly to the
 * button.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.widget.Button;

import com.sohu.cyan.android.sdk.util.WidgetUtil;

public class BorderRadiusButton extends Button{
    
    private int bgcolor;

    /**
     * 
     * @param context
     * @param bgcolor 色值
     */
    public BorderRadiusButton(Context context, int bgcolor, int textColor){
        super(context);
        this.bgcolor = bgcolor;
        // bgcolor is assigned before the drawable is installed, so the first draw already sees the
        // right color.
        setBackgroundDrawable(new ShapeDrawable(new BackGroundShape()));
        setTextColor(textColor);
    }
    
    private class BackGroundShape extends Shape{
        
        @Override
        public void draw(Canvas canvas, Paint paint) {
            int b = WidgetUtil.dip2px(getContext(), 1);
            
            paint.setStyle(Paint.Style.FILL);
            
            // bgcolor is read from the enclosing button, because the inner class is not static,
            // and it is read again at every draw.
            paint.setColor(bgcolor);
            
            paint.setStrokeWidth(b);
            
            // The rectangle is inset by b on every side, with corner radii of dip2px(2): with b =
            // 3, a 100x40 canvas gives (3,3)-(97,37).
            Rect rect = new Rect(b, b, canvas.getWidth() - b, canvas.getHeight() - b);
            canvas.drawRoundRect(new RectF(rect), WidgetUtil.dip2px(getContext(), 2), WidgetUtil.dip2px(getContext(), 2), paint);
        }
        
    }
}
