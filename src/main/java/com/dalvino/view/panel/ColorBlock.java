/*
 * Passes a color and two 40-unit sizes, scaled per axis through ScaleUtils, to RoundRectContainer;
 * the one-argument form uses a fixed opaque color.
 */
package com.dalvino.view.panel;

import android.content.Context;

import base.nview.RoundRectContainer;
import com.dalvino.base.utils.layout.ScaleUtils;

public class ColorBlock extends RoundRectContainer {


    public ColorBlock(Context context) {
        super(context, 0xff3133ac, ScaleUtils.scaleX(40), ScaleUtils.scaleY(40));
    }

    public ColorBlock(Context context, int color) {
        super(context, color, ScaleUtils.scaleX(40), ScaleUtils.scaleY(40));
    }
}
