package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.palaemon.layout.DBRelativeLayout;

/**
 * The store's relative layout with the focus kit's behaviour (see DBRelativeLayout).
 */
public class XRelativeLayout extends DBRelativeLayout {
    public XRelativeLayout(Context context) {
        super(context);
    }

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
