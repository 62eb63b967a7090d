package com.dalvino.widget.search.listener;

/**
 * Told by the search keyboard (widget.search.SearchView) that its keyword changed; action says how
 * (a key of its own keyboard, the system input method, or the delete key).
 */
public interface OnKeyWordChangeListener {
    void onKeyWordChanged(String keyWord, int action);
}
