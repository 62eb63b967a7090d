package com.dalvino.leanbackmodule.common;

import android.view.KeyEvent;
import android.view.View;

/**
 * Told each key a leanback layout or list receives, with the view holding the focus; returning
 * true takes the key.
 */
public interface LeanbackKeyListener {
    boolean onKey(View thisView, int keyCode, KeyEvent event);
}
