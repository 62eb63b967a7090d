package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Base of the detail page's self-arranging layouts: a view group whose subclass measures and places
 * its children (AdapterFlowLayout).
 */
public abstract class BaseLayout extends ViewGroup {

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
