package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.view.View;

import com.dalsaria.palaemon.leanback.VerticalGridView;
import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;

/**
 * The vertical list of the leanback pages: numColumns items a row on a leanback GridLayoutManager;
 * selects (scrolls to and focuses) an item on request.
 */
public class LeanbackGridView extends VerticalGridView {
    private OnLayoutChangeListener pendingFocusListener;

    public LeanbackGridView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1, VERTICAL));
    }

    public void setVerticalMargin(int margin) {
        setVerticalSpacing(margin);
    }

    /** Scrolls to the position and gives its item the focus (once laid out, for a new adapter's item). */
    public void setSelectedPosition(final int position) {
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                if (pendingFocusListener != null) {
                    removeOnLayoutChangeListener(pendingFocusListener);
                    pendingFocusListener = null;
                }
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    pendingFocusListener = new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                            removeOnLayoutChangeListener(this);
                            if (pendingFocusListener == this) {
                                pendingFocusListener = null;
                            }
                            ViewHolder laid = findViewHolderForAdapterPosition(position);
                            if (laid != null) {
                                laid.itemView.requestFocus();
                            }
                        }
                    };
                    addOnLayoutChangeListener(pendingFocusListener);
                }
            }
        });
    }
}
