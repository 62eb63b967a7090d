package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A divider: its whole area filled with one colour (setColor).
 */
public class Line extends View {
    private final Paint paint = new Paint();

    public Line(Context context) {
        super(context);
        paint.setColor(0xffffffff);
    }

    public void setColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
