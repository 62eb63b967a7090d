package com.dalsaria.palaemon.core;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView scroll listener that only wants the scroll state changes.
 */
public abstract class OnScrollStateListener extends RecyclerView.OnScrollListener {
    public abstract void onStateChanged(RecyclerView recyclerView, int newState);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onStateChanged(recyclerView, newState);
    }
}
