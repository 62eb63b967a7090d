package com.dalsaria.palaemon.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The kit's focus container: a DBRelativeLayout.
 */
public class PalaemonLayout extends DBRelativeLayout {
    public PalaemonLayout(Context context) {
        super(context);
    }

    public PalaemonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
