package com.dalvino.leanbackmodule.leanbacksource;

import android.view.View;
import android.view.ViewGroup;

/** Told when a grid's selected (focused) child changes. */
public interface OnChildSelectedListener {
    void onChildSelected(ViewGroup parent, View view, int position, long id);
}
