package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaria.gonzalez.GonScale;

/**
 * A ImageView whose size, margins and paddings can be set in design px (see GonScale).
 */
public class GonImageView extends ImageView implements GonScale.Setters {
    public GonImageView(Context context) {
        super(context);
    }

    public GonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGonSize(int width, int height) {
        GonScale.setWidth(this, width);
        GonScale.setHeight(this, height);
    }
}
