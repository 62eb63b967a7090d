package com.dalsaria.palaemon.core;

import com.dalsaria.palaemon.leanback.BaseGridView;

/**
 * Told of each scroll step of a grid (px).
 */
public interface OnGridScrollListener {
    void onGridScrolled(BaseGridView grid, int dx, int dy);
}
