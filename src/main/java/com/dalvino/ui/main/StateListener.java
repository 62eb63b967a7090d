package com.dalvino.ui.main;

/**
 * Told by a home page whether its content has scrolled under the tab strip (true) or not.
 */
public interface StateListener {
    void onStateChanged(boolean appear);
}
