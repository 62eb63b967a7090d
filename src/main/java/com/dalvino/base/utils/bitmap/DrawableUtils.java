package com.dalvino.base.utils.bitmap;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain shape drawables: a colour with rounded corners, either one radius for all corners or one
 * for each (top left, top right, bottom right, bottom left), and gradients.
 */
public class DrawableUtils {

    public static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public static GradientDrawable roundRect(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return d;
    }

    public static GradientDrawable createRoundRect(int color, float radius) {
        return roundRect(color, radius);
    }

    public static GradientDrawable createRoundRect(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable createRoundRectDrawable(int color, float radius) {
        return roundRect(color, radius);
    }

    public static GradientDrawable createRoundRectDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable createRoundDrawable(int color, float radius) {
        return roundRect(color, radius);
    }

    public static GradientDrawable roundRectDrawable(int color, float radius) {
        return roundRect(color, radius);
    }

    public static GradientDrawable roundRectDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable getRoundDrawable(int color, float radius) {
        return roundRect(color, radius);
    }

    public static GradientDrawable getRoundedDrawable(int color, float radius) {
        return roundRect(color, radius);
    }

    public static GradientDrawable createRoundedDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable createCornerDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable getCornerDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable createCornerRoundRect(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable cornerRect(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return roundRect(color, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static GradientDrawable gradient(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }

    public static Drawable fromColor(Context context, int color) {
        return new ColorDrawable(color);
    }
}
