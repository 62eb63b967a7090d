package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid scrolling vertically, numColumns items a row (one).
 */
public class VerticalGridView extends BaseGridView {
    private final int numColumns = 1;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, numColumns, VERTICAL));
    }

    public int getNumColumns() {
        return numColumns;
    }

    @Override
    boolean atEdge(int position, int direction) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        switch (direction) {
            case View.FOCUS_LEFT:
                return position % numColumns == 0;
            case View.FOCUS_RIGHT:
                return position % numColumns == numColumns - 1 || position == count - 1;
            case View.FOCUS_UP:
                return position < numColumns;
            case View.FOCUS_DOWN:
                return position / numColumns == (count - 1) / numColumns;
            default:
                return false;
        }
    }
}
