/*
 * RelativeLayout that draws a 1dp border line along either its top or its bottom edge. The side is
 * fixed by the constructor argument. The line colour is read from CyanSdk.config.ui.toolbar_border
 * on every draw, so a config change shows on the next redraw.
 */
package com.sohu.cyan.android.sdk.ui.cmtpost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

public class BorderLayout extends RelativeLayout {
    
    Paint mPaint = new Paint();
    /**
     * Only 0 (top) and 3 (bottom) draw a line; any other value leaves the layout without a border.
     */
    private int lineSide = 0;

    public BorderLayout(Context context, int side) {
        super(context);
        this.lineSide = side;
        // ViewGroups skip onDraw by default; without this the border would never be drawn.
        setWillNotDraw(false);
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        int strokeWidth = WidgetUtil.dip2px(getContext(), 1);
        
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(CyanSdk.config.ui.toolbar_border);
        
        // The line is drawn after the superclass draw, so it sits on top of the background.
        super.onDraw(canvas);
        
        // 0: 上边框, 3: 下边框
        switch(lineSide){
        case 0:
            canvas.drawLine(0, 0, getWidth()-1, 0, mPaint);
            break;
        case 3:
            canvas.drawLine(0, getHeight(), getWidth()-1, getHeight(), mPaint);
            break;
        default:
            break;
        }
    }
}
