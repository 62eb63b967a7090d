package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.GonScale;

/**
 * A View whose size, margins and paddings can be set in design px (see GonScale).
 */
public class GonCustomView extends View implements GonScale.Setters {
    public GonCustomView(Context context) {
        super(context);
    }

    public GonCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GonCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
