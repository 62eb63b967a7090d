package com.dalsaria.palaemon.model;

import com.dalsaria.palaemon.delegate.PalaemonFocusPaintViewDelegate;

/**
 * The frame drawn around a focused view: a drawable cut into corner and edge slices (patchSize
 * px corners of a sourceWidth x sourceHeight image) and the margins (design px) by which the frame
 * reaches past the view.
 */
public class FocusBackground {
    private final PalaemonFocusPaintViewDelegate.DrawType drawType;
    private final int resId;
    private final int patchSize;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int marginLeft;
    private final int marginTop;
    private final int marginRight;
    private final int marginBottom;
    private int style;
    /** the frame is not drawn and the view is not scaled */
    private boolean focusHidden;
    /** the frame moves to a new view with an animation */
    private boolean animate = true;

    public FocusBackground(PalaemonFocusPaintViewDelegate.DrawType drawType, int resId, int patchSize,
                           int sourceWidth, int sourceHeight,
                           int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.drawType = drawType;
        this.resId = resId;
        this.patchSize = patchSize;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    public PalaemonFocusPaintViewDelegate.DrawType getDrawType() {
        return drawType;
    }

    public int getResId() {
        return resId;
    }

    public int getPatchSize() {
        return patchSize;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isFocusHidden() {
        return focusHidden;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }
}
