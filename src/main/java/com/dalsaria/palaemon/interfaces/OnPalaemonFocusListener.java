package com.dalsaria.palaemon.interfaces;

import android.view.View;

/**
 * Told when a palaemon view gains or loses the focus.
 */
public interface OnPalaemonFocusListener {
    void onFocusChanged(View view, boolean hasFocus);
}
