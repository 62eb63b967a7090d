package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.leanback.HorizontalGridView;
import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;

/**
 * A single row of the leanback pages scrolling horizontally on a leanback GridLayoutManager:
 * every item is rowHeight high, with horizontalMargin between the items.
 */
public class DalsariaHorizontalRecyclerView extends HorizontalGridView {
    private int rowHeight;
    private int horizontalMargin;

    public DalsariaHorizontalRecyclerView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1, HORIZONTAL));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.left = position > 0 ? horizontalMargin : 0;
            }
        });
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        invalidateItemDecorations();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (rowHeight > 0) {
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p != null && p.height != rowHeight) {
                p.height = rowHeight;
                child.setLayoutParams(p);
            }
        }
    }
}
