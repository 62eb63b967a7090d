package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A single row scrolling horizontally, with a margin between the items.
 */
public class HorizontalGridView extends BaseGridView {
    private int horizontalMargin;

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 1, HORIZONTAL));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.left = position > 0 ? horizontalMargin : 0;
            }
        });
    }

    /** The space (px) between two items. */
    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        invalidateItemDecorations();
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
