package com.dalvino.jingpin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Drawable that fills its bounds with a vertical linear gradient, using the given colours at the
 * given stop positions and clamping beyond the ends. The gradient runs from canvas y 0 to the
 * bounds height, and the shader is rebuilt whenever the bounds change.
 */
public class GradientBackground extends Drawable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Passed straight to LinearGradient, which needs positions to be null (meaning evenly spaced)
     * or the same length as colors.
     */
    private float[] positions;
    private int[] colors;

    public GradientBackground(float[] positions, int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    /**
     * Building the shader here as well covers the case where the new bounds equal the old ones and
     * onBoundsChange is not called.
     */
    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);

        LinearGradient shader = new LinearGradient(0, 0, 0, bounds.height(), colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        paint.setShader(new LinearGradient(0, 0, 0, bounds.height(), colors, positions, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Reports translucent whatever the colours are, so the view system never treats it as opaque.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
