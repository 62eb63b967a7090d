package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaria.gonzalez.GonScale;

/**
 * A ImageView whose size, margins and paddings can be set in design px (see GonScale).
 */
public class GonImageView extends ImageView {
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
