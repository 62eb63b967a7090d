package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.leanback.HorizontalGridView;
import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;

/**
 * A single row of the leanback pages scrolling horizontally on a leanback GridLayoutManager:
 * every item is rowHeight high, with the focus kit's horizontal margin between the items.
 */
public class DalsariaHorizontalRecyclerView extends HorizontalGridView {
    private int rowHeight;

    public DalsariaHorizontalRecyclerView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1, HORIZONTAL));
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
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
