package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.view.View;

import com.dalsaria.palaemon.leanback.VerticalGridView;
import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;
import com.dalvino.leanbackmodule.leanbacksource.OnChildSelectedListener;

/**
 * The vertical list of the leanback pages: numColumns items a row on a leanback GridLayoutManager;
 * tells its OnChildSelectedListener the item that takes the focus and selects (scrolls to and
 * focuses) an item on request.
 */
public class LeanbackGridView extends VerticalGridView {
    private OnChildSelectedListener childSelectedListener;

    public LeanbackGridView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1, VERTICAL));
    }

    public void setVerticalMargin(int margin) {
        setVerticalSpacing(margin);
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        this.childSelectedListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        int before = getSelectedPosition();
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (childSelectedListener != null && position != NO_POSITION && position != before) {
            childSelectedListener.onChildSelected(this, child, position, getChildItemId(child));
        }
    }

    /** Scrolls to the position and gives its item the focus. */
    public void setSelectedPosition(final int position) {
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }
}
