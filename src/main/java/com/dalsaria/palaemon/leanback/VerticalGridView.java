package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid scrolling vertically, numColumns items a row, with spacing between the items and, when
 * set, a fixed column width.
 */
public class VerticalGridView extends BaseGridView {
    private int numColumns = 1;
    private int columnWidth;
    private int verticalSpacing;
    private int horizontalSpacing;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, numColumns, VERTICAL));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == NO_POSITION) {
                    return;
                }
                outRect.left = position % numColumns == 0 ? 0 : horizontalSpacing;
                outRect.top = position < numColumns ? 0 : verticalSpacing;
            }
        });
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        if (getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager) {
            ((android.support.v7.widget.GridLayoutManager) getLayoutManager()).setSpanCount(numColumns);
        }
    }

    /** Every item is this wide (px); 0 leaves the items' own width. */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        invalidateItemDecorations();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        invalidateItemDecorations();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (columnWidth > 0) {
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p != null && p.width != columnWidth) {
                p.width = columnWidth;
                child.setLayoutParams(p);
            }
        }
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
