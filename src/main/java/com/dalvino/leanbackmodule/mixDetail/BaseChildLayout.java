package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Base of the layouts placed inside a detail row: a view group whose subclass measures and places its
 * children (FlowLayout).
 */
public abstract class BaseChildLayout extends ViewGroup {

    public BaseChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
