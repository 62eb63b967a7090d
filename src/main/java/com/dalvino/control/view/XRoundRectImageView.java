package com.dalvino.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * An image view whose corners are rounded (18 design px).
 */
public class XRoundRectImageView extends XImageView {
    private static final int RADIUS = 18;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public XRoundRectImageView(Context context) {
        super(context);
    }

    public XRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = ScaleUtils.scale(RADIUS);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
