package com.dalsaria.palaemon.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.palaemon.leanback.HorizontalGridView;

/**
 * The kit's horizontal row; its left and right padding is the space kept before the first item
 * and after the last when scrolling.
 */
public class HorizontalSpacedGrid extends HorizontalGridView {
    public HorizontalSpacedGrid(Context context) {
        super(context);
    }

    public HorizontalSpacedGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLeftSpace() {
        return getPaddingLeft();
    }

    public int getRightSpace() {
        return getPaddingRight();
    }
}
