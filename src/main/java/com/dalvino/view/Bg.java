package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A plain background of one colour, given as "#rrggbb" (or "#aarrggbb"), under a screen's views.
 */
public class Bg extends View {

    public Bg(Context context) {
        super(context);
    }

    public void setRgb(String rgb) {
        setBackgroundColor(Color.parseColor(rgb));
    }
}
