package com.dalsaria.gonzalez.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalsaria.gonzalez.GonScale;

/**
 * A RelativeLayout whose size, margins and paddings can be set in design px (see GonScale).
 */
public class GonRelativeLayout extends RelativeLayout implements GonScale.Setters {
    public GonRelativeLayout(Context context) {
        super(context);
    }

    public GonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setGonSize(int width, int height) {
        GonScale.setWidth(this, width);
        GonScale.setHeight(this, height);
    }
}
