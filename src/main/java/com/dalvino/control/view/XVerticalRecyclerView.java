package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.GonScale;
import com.dalsaria.palaemon.delegate.BaseFocusDelegate;
import com.dalsaria.palaemon.leanback.VerticalGridView;

/**
 * The store's vertical list of focusable items (see VerticalGridView); margins and paddings can be
 * set in design px.
 */
public class XVerticalRecyclerView extends VerticalGridView {
    public XVerticalRecyclerView(Context context) {
        super(context);
    }

    public XVerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told the direction key when the focus cannot move further in the list (see BaseGridView). */
    public void setOnRecyclerViewPalaomenListener(BaseFocusDelegate.KeyInterceptor listener) {
        setEdgeKeyInterceptor(listener);
    }

    public void setGonMarginTop(int margin) {
        GonScale.setMarginTop(this, margin);
    }

    public void setGonPaddingLeft(int padding) {
        GonScale.setPaddingLeft(this, padding);
    }

    public void setGonPaddingRight(int padding) {
        GonScale.setPaddingRight(this, padding);
    }
}
