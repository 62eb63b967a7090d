package com.dalvino.commonview.focus.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.focus.draw.FocusDrawer;

/**
 * The plain focus frame: a white rounded line (4 design px, radius 18) just outside the focused
 * view.
 */
public class DefaultFocusStyle implements FocusDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    public DefaultFocusStyle() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        float w = ScaleUtils.scale(4);
        float r = ScaleUtils.scale(18);
        paint.setStrokeWidth(w);
        frame.set(rect.left - w / 2, rect.top - w / 2, rect.right + w / 2, rect.bottom + w / 2);
        canvas.drawRoundRect(frame, r, r, paint);
    }
}
