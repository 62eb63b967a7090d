package com.dalvino.view.panel;

import android.content.Context;

import base.nview.RoundRectContainer;
import com.dalvino.helper.display.scale.ScaleUtil;

/**
 * A rounded container whose corner radii are 40 base units, scaled per axis to the screen.
 */
public class ColorBlock extends RoundRectContainer {


    public ColorBlock(Context context) {
        super(context, 0xff3133ac, ScaleUtil.scaleX(40), ScaleUtil.scaleY(40));
    }

    public ColorBlock(Context context, int color) {
        super(context, color, ScaleUtil.scaleX(40), ScaleUtil.scaleY(40));
    }
}
