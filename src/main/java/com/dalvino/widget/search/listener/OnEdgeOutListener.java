package com.dalvino.widget.search.listener;

import android.view.View;

/**
 * Told that a key moves the focus out over a view's edge: the view, its focused child, the key
 * code.
 */
public interface OnEdgeOutListener {
    void onEdgeOut(View view, View focused, int keyCode);
}
