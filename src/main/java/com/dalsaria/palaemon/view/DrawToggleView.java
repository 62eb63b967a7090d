/*
 * Holds a public draw flag, true by default, that subclasses pass to their focus painting in
 * onDraw.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonView;

public class DrawToggleView extends GonView {
    public boolean draw = true;

    public DrawToggleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 设置是否画图
     */
    public void setDraw(boolean draw) {
        // Only stores the flag; no redraw is requested.
        this.draw = draw;
    }
}
