package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dalsaria.palaemon.core.OnGridScrollListener;

/**
 * The grids' layout: rows or columns of spanCount items. It tells a listener each scroll step
 * and keeps the position where the focus last hit the wall.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {
    private OnGridScrollListener scrollListener;
    private BaseGridView grid;
    private int hitWallFocusedPosition = RecyclerView.NO_POSITION;

    public GridLayoutManager(Context context, int spanCount, int orientation) {
        super(context, spanCount, orientation, false);
    }

    public void setOnRecyclerViewScrollListener(OnGridScrollListener listener) {
        this.scrollListener = listener;
    }

    public int getFirstVisibleIndex() {
        return findFirstVisibleItemPosition();
    }

    public int getLastVisibleIndex() {
        return findLastVisibleItemPosition();
    }

    /** Where the focus last could not move further, or NO_POSITION (-1) after a move. */
    public int getHitWallFocusedPosition() {
        return hitWallFocusedPosition;
    }

    void setHitWallFocusedPosition(int position) {
        hitWallFocusedPosition = position;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        grid = view instanceof BaseGridView ? (BaseGridView) view : null;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int done = super.scrollHorizontallyBy(dx, recycler, state);
        if (scrollListener != null && grid != null && done != 0) {
            scrollListener.onGridScrolled(grid, done, 0);
        }
        return done;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int done = super.scrollVerticallyBy(dy, recycler, state);
        if (scrollListener != null && grid != null && done != 0) {
            scrollListener.onGridScrolled(grid, 0, done);
        }
        return done;
    }
}
