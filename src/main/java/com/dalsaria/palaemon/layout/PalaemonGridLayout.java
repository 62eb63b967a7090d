package com.dalsaria.palaemon.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.palaemon.leanback.VerticalGridView;

/**
 * The kit's vertical grid; its top and bottom padding is the space kept before the first row and
 * after the last when scrolling.
 */
public class PalaemonGridLayout extends VerticalGridView {
    public PalaemonGridLayout(Context context) {
        super(context);
    }

    public PalaemonGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopSpace() {
        return getPaddingTop();
    }

    public int getBottomSpace() {
        return getPaddingBottom();
    }
}
