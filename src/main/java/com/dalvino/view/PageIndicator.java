package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * A row of dots under a pager, one per page, the current one highlighted. Sizes are in design px
 * (dots of 12, the margin between them set with setPointMargin).
 */
public class PageIndicator extends View {

    private static final int POINT_SIZE = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** round dots, or square ones */
    private final boolean round;
    private int num;
    private int cur;
    private int pointMargin;

    public PageIndicator(Context context, boolean round) {
        super(context);
        this.round = round;
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public void setPointMargin(int pointMargin) {
        this.pointMargin = pointMargin;
        invalidate();
    }

    public void setCur(int cur) {
        this.cur = cur;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = ScaleUtils.scale(POINT_SIZE);
        float step = size + ScaleUtils.scale(pointMargin);
        float top = (getHeight() - size) / 2f;
        for (int i = 0; i < num; i++) {
            paint.setColor(i == cur ? 0xFFFFFFFF : 0x66FFFFFF);
            float left = i * step;
            if (round) {
                canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, paint);
            } else {
                canvas.drawRect(left, top, left + size, top + size, paint);
            }
        }
    }
}
