package com.dalvino.leanbackmodule.leanbacksource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The layout of the leanback lists (LeanbackGridView, DalsariaHorizontalRecyclerView): rows or
 * columns of items on the focus kit's grid layout, which also decides whether the focus may leave
 * the list through its front or its end, and scrolls a position to the list's start with an offset.
 */
public class GridLayoutManager extends com.dalsaria.palaemon.leanback.GridLayoutManager {
    private boolean focusOutFront = true;
    private boolean focusOutEnd = true;
    private int scrollOffset;

    public GridLayoutManager(Context context, int spanCount, int orientation) {
        super(context, spanCount, orientation);
    }

    /** Whether the focus may leave the list through its front (first item) and its end (last). */
    public void b(boolean throughFront, boolean throughEnd) {
        focusOutFront = throughFront;
        focusOutEnd = throughEnd;
    }

    /** Scrolls the position into view at the list's start, without any extra offset. */
    public void q(int position) {
        if (position != RecyclerView.NO_POSITION) {
            a(position, 0, false, 0);
        }
    }

    /** Scrolls the position (its sub-position unused) to the list's start shifted by offset px. */
    public void a(int position, int subPosition, boolean smooth, int offset) {
        scrollOffset = offset;
        scrollToPositionWithOffset(position, offset);
    }

    /** The offset of the last scroll to a position (0 when the list sits at its own start). */
    public int o() {
        return scrollOffset;
    }

    /** As leanback's grid does, the rows past the shown ones are laid out too: the focus finds them ready. */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return getOrientation() == VERTICAL ? getHeight() : 0;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int position = getPosition(findContainingItem(focused));
        boolean forward = direction == (getOrientation() == HORIZONTAL ? View.FOCUS_RIGHT : View.FOCUS_DOWN);
        boolean backward = direction == (getOrientation() == HORIZONTAL ? View.FOCUS_LEFT : View.FOCUS_UP);
        if ((forward && !focusOutEnd && position == getItemCount() - 1)
                || (backward && !focusOutFront && position == 0)) {
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    private View findContainingItem(View view) {
        View v = view;
        while (v != null && v.getParent() instanceof View && indexOfChild(v) < 0) {
            v = (View) v.getParent();
        }
        return v;
    }

    private int indexOfChild(View v) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == v) {
                return i;
            }
        }
        return -1;
    }
}
