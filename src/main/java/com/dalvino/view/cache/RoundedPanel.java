/*
 * Wraps RoundCornerLayout with corner radii of 40, scaled per axis; the one-argument constructor
 * supplies a default fill color, and the other takes one.
 */
package com.dalvino.view.cache;

import android.content.Context;

import base.nview.RoundCornerLayout;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 圆角面板
 */
public class RoundedPanel extends RoundCornerLayout {


    public RoundedPanel(Context context) {
        super(context, 0xff3133ac, ScaleUtils.scaleWidth(40), ScaleUtils.scaleHeight(40));
    }

    public RoundedPanel(Context context, int color) {
        super(context, color, ScaleUtils.scaleWidth(40), ScaleUtils.scaleHeight(40));
    }
}
