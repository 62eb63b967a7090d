package com.dalsaria.palaemon.interfaces;

import android.view.KeyEvent;
import android.view.View;

/**
 * Gets a palaemon view's key first; returns true to take it (the view then does not move the
 * focus).
 */
public interface OnKeyInterceptListener {
    boolean onKeyIntercept(View view, int keyCode, KeyEvent event);
}
