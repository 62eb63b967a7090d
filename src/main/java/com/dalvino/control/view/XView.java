package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.palaemon.view.DBView;

/**
 * The store's plain view with the focus kit's behaviour (see DBView).
 */
public class XView extends DBView {
    public XView(Context context) {
        super(context);
    }

    public XView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackDrawable(android.graphics.drawable.Drawable drawable) {
        setBackgroundDrawable(drawable);
    }
}
