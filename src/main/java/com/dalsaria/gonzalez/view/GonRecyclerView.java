package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;

import com.dalsaria.gonzalez.GonScale;

/**
 * A RecyclerView whose size, margins and paddings can be set in design px (see GonScale).
 */
public class GonRecyclerView extends RecyclerView implements GonScale.Setters {
    public GonRecyclerView(Context context) {
        super(context);
    }

    public GonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GonRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
