package com.dalvino.base.utils.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.ScreenAdapter;

/**
 * Scales design sizes (1920x1080) to the screen: x and widths by the width ratio, y and heights by
 * the height ratio, plain sizes (squares, radii, text) by the smaller ratio. Text sizes come
 * either in px (for TypedValue.COMPLEX_UNIT_PX) or in sp, the unit TextView.setTextSize(float)
 * takes, so that the text is the scaled number of pixels tall whatever the font scale.
 */
public class ScaleUtils {

    public static void init(Context context) {
        ScreenAdapter.initScreen(context);
    }

    public static int getCurrentWidth() {
        return ScreenAdapter.getScreenWidth();
    }

    public static int getCurrentHeight() {
        return ScreenAdapter.getScreenHeight();
    }

    public static int getScreenWidth() {
        return ScreenAdapter.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenAdapter.getScreenHeight();
    }

    public static int getBaseHeight() {
        return AppConfig.HEIGHT;
    }

    /** The screen's scaled density: px = sp * density. */
    public static float getDensity() {
        return ScreenAdapter.getScaledDensity();
    }

    public static float getTextScale() {
        return ScreenAdapter.getScaledDensity();
    }

    public static float getRatio() {
        return ScreenAdapter.getScaledDensity();
    }

    public static int scaleX(int x) {
        return ScreenAdapter.scaleWidth(x);
    }

    public static int scaleWidth(int width) {
        return ScreenAdapter.scaleWidth(width);
    }

    public static int scaleW(int width) {
        return ScreenAdapter.scaleWidth(width);
    }

    public static int scaleY(int y) {
        return scaleHeight(y);
    }

    /** A layout size (MATCH_PARENT, WRAP_CONTENT) is kept as it is. */
    public static int scaleHeight(int height) {
        if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return height;
        }
        return ScreenAdapter.scaleHeight(height);
    }

    public static int scaleH(int height) {
        return ScreenAdapter.scaleHeight(height);
    }

    public static int scale(int size) {
        return ScreenAdapter.scaleMin(size);
    }

    public static int scaleSize(int size) {
        return ScreenAdapter.scaleMin(size);
    }

    public static int scaleValue(int size) {
        return ScreenAdapter.scaleMin(size);
    }

    public static int scaleFit(int size) {
        return ScreenAdapter.scaleMin(size);
    }

    public static int scalePixels(int size) {
        return ScreenAdapter.scaleMin(size);
    }

    /** A line is at least one pixel thick. */
    public static int scaleLineWidth(int width) {
        return Math.max(1, ScreenAdapter.scaleWidth(width));
    }

    /** A design text size in px, as sp. */
    public static float scaleTextSize(int px) {
        return ScreenAdapter.scaleMin(px) / ScreenAdapter.getScaledDensity();
    }

    public static float scaleFont(int px) {
        return scaleTextSize(px);
    }

    public static float scaleFontSize(int px) {
        return scaleTextSize(px);
    }

    public static float scaleText(int px) {
        return scaleTextSize(px);
    }

    public static float scaleTextSp(int px) {
        return scaleTextSize(px);
    }

    public static float scaleSp(int px) {
        return scaleTextSize(px);
    }

    public static float scaleTextPx(int px) {
        return scaleTextSize(px);
    }

    /** Sets the view's text to the design size in px, scaled. */
    public static void scaleTextSize(TextView view, int px) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.scaleMin(px));
    }

    public static void setTextSize(TextView view, int px) {
        scaleTextSize(view, px);
    }
}
