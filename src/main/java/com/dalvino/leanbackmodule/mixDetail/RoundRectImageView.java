package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners of radius cornerR
 * pixels (0: square corners).
 */
public class RoundRectImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private int cornerR;

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerR(int cornerR) {
        this.cornerR = cornerR;
        invalidate();
    }

    public int getCornerR() {
        return cornerR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerR <= 0) {
            super.onDraw(canvas);
            return;
        }
        int count = canvas.save();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerR, cornerR, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
