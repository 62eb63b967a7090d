/*
 * Focus style that hands the btn_foc_fill drawable and a fixed set of integer arguments to the
 * scaled nine-patch drawer; it adds no behaviour of its own.
 */
package com.dalvino.commonview.focus.style;

import android.content.Context;

import com.coocaa.dalvino.R;

/**
 * 填充类Focus
 */
public class FillButtonFocus extends com.dalvino.commonview.focus.draw.ScaledNinePatchFocusDrawer {
    public FillButtonFocus(Context context) {
        super(context, R.drawable.btn_foc_fill, 50, 164, 164, 41, 41, 41, 41);
    }
}
