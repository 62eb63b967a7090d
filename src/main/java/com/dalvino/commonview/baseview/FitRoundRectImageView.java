package com.dalvino.commonview.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * A FitImageView whose corners are rounded by cornerR design px (0: square corners).
 */
public class FitRoundRectImageView extends FitImageView {
    private int cornerR;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public FitRoundRectImageView(Context context) {
        super(context);
    }

    public FitRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerR(int cornerR) {
        this.cornerR = cornerR;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerR <= 0) {
            super.onDraw(canvas);
            return;
        }
        float r = ScaleUtils.scale(cornerR);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
