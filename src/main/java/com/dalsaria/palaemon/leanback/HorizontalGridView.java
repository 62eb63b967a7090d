package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A single row scrolling horizontally.
 */
public class HorizontalGridView extends BaseGridView {

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 1, HORIZONTAL));
    }

    @Override
    boolean atEdge(int position, int direction) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (direction == View.FOCUS_LEFT) {
            return position == 0;
        }
        if (direction == View.FOCUS_RIGHT) {
            return position == count - 1;
        }
        return false;
    }
}
