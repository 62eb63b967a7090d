package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvino.R;

/**
 * The store's loading indicator: the loading image (the first frame of the loading animation)
 * turning around its centre while the view is shown.
 */
public class NProgressBar extends View {
    private static final int STEP_DEGREES = 30;
    private static final long FRAME_MS = 80;

    private Drawable image;
    private int degrees;

    public NProgressBar(Context context) {
        super(context);
    }

    public NProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            image = getResources().getDrawable(R.drawable.loading);
        }
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        image.setBounds(left, top, left + size, top + size);
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        image.draw(canvas);
        canvas.restore();
        if (isShown()) {
            degrees = (degrees + STEP_DEGREES) % 360;
            postInvalidateDelayed(FRAME_MS);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
