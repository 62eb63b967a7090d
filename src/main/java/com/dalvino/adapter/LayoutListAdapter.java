/*
 * Abstract helper that turns a list of items into child views of a RelativeLayout. addViewsTo asks
 * the subclass for each index's view and layout params and adds them in index order. It skips any
 * index where createView returns null.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public abstract class LayoutListAdapter<T, V extends RelativeLayout> {
    protected List<T> items;

    public LayoutListAdapter(Context context, List<T> items) {
        this.items = items;
    }

    /**
     * Only a null list returns null. An out-of-range position goes straight to List.get.
     */
    public T getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    //item数量
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    //添加所有itemview
    public void addViewsTo(V layout) {
        if (getCount() == 0) {
            return;
        }

        for (int i = 0; i < getCount(); i++) {
            View view = createView(i);
            if (view != null) {
                RelativeLayout.LayoutParams params = createLayoutParams(i);
                layout.addView(view, params);
            }
        }
    }

    public abstract RelativeLayout.LayoutParams createLayoutParams(int p);

    public abstract View createView(int p);

    public void setItems(List<T> items) {
        clear();
        this.items = items;
    }

    public void clear() {
        if (items == null) {
            return;
        }
        // The old list is emptied in place before the reference is dropped, so it is also emptied
        // for any other code holding it.
        items.clear();
        items = null;
    }
}
