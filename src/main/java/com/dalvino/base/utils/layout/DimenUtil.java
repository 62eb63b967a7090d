package com.dalvino.base.utils.layout;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalvino.DalsaRiaStoreApplication;

/**
 * Colours of the app's resources, design sizes and view backgrounds.
 */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static int getColor(int colorRes) {
        return DalsaRiaStoreApplication.getAppContext().getResources().getColor(colorRes);
    }

    /** A design size (1920x1080) on this screen; see ScaleUtils.scale. */
    public static int scale(int size) {
        return ScaleUtils.scale(size);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }
}
