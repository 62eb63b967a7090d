package com.dalsaria.gonzalez.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalsaria.gonzalez.GonScale;

/**
 * A RelativeLayout whose size, margins and paddings can be set in design px (see GonScale).
 */
public class GonRelativeLayout extends RelativeLayout {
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

    public void setGonWidth(int width) {
        GonScale.setWidth(this, width);
    }

    public void setGonHeight(int height) {
        GonScale.setHeight(this, height);
    }

    public void setGonMarginLeft(int margin) {
        GonScale.setMarginLeft(this, margin);
    }

    public void setGonMarginTop(int margin) {
        GonScale.setMarginTop(this, margin);
    }

    public void setGonMarginRight(int margin) {
        GonScale.setMarginRight(this, margin);
    }

    public void setGonMarginBottom(int margin) {
        GonScale.setMarginBottom(this, margin);
    }

    public void setGonPaddingLeft(int padding) {
        GonScale.setPaddingLeft(this, padding);
    }

    public void setGonPaddingTop(int padding) {
        GonScale.setPaddingTop(this, padding);
    }

    public void setGonPaddingRight(int padding) {
        GonScale.setPaddingRight(this, padding);
    }

    public void setGonPaddingBottom(int padding) {
        GonScale.setPaddingBottom(this, padding);
    }
}
