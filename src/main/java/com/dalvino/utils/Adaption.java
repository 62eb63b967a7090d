package com.dalvino.utils;

import android.widget.TextView;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Fits a text view's text size, given in design pixels, to the screen.
 */
public class Adaption {
    public static void adaptionTextSize(TextView view, int px) {
        ScaleUtils.setTextSize(view, px);
    }
}
