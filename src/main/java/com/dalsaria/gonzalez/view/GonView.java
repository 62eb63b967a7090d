package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.GonScale;

/**
 * A View whose size, margins and paddings can be set in design px (see GonScale).
 */
public class GonView extends View implements GonScale.Setters {
    public GonView(Context context) {
        super(context);
    }

    public GonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
