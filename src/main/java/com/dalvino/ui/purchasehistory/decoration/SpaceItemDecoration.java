/*
 * Adds a fixed top gap above every item of a RecyclerView: after the base class fills the offset
 * rectangle, its top is overwritten with the value passed to the constructor, and the other sides
 * stay as the base left them.
 */
package com.dalvino.ui.purchasehistory.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing, topSpace;

    /**
     * @param top     Item Top Space
     */
    public SpaceItemDecoration(int spacing, int top) {
        this.spacing = spacing;
        this.topSpace = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
        outRect.top = topSpace;
    }
}
