/*
 * Callback that reports a view gaining or losing focus.
 */
package com.dalvino.commonview.focus.listener;

import android.view.View;

public interface FocusChangeListener {
    void onFocusChanged(View view, boolean hasFocus);
}
