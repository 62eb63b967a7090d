/*
 * A LinearLayout that paints a thin gray rule along its top or bottom edge, after its own content,
 * with the edge fixed once by the lineSide value given to the constructor.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.sohu.cyan.android.sdk.util.WidgetUtil;

public class BorderLineLinearLayout extends LinearLayout {
    
    /**
     * Reused by every onDraw call; its style, width and color are set again before each draw.
     */
    Paint mPaint = new Paint();
    private int lineSide;

    /**
     * 带边线的布局
     * 
     * @param context
     * @param lineSide 0:上边线 3:下边线，其他值不画线
     */
    public BorderLineLinearLayout(Context context, int lineSide){
        super(context);
        this.lineSide = lineSide;
        // Giving the layout a background also makes this ViewGroup draw itself, so onDraw runs and
        // the rule is painted over the white fill.
        setBackgroundColor(Color.WHITE);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int strokeWidth = WidgetUtil.dip2px(getContext(), 1);
        
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        
        mPaint.setColor(Color.rgb(Integer.parseInt("ED", 16), Integer.parseInt("ED", 16), Integer.parseInt("ED", 16)));
        
        super.onDraw(canvas);
        switch (this.lineSide) {
            case 0:
                canvas.drawLine(0, 0, getWidth() - 1, 0, mPaint);
                break;
            case 3:
                // The stroke is centered on y = getHeight(), one row past the last visible row, so
                // only its upper half shows; a side value of 1 reaches neither case and draws
                // nothing.
                canvas.drawLine(0, getHeight(), getWidth() - 1, getHeight(), mPaint);
                break;
            default:
                break;
        }
    }
    
}
