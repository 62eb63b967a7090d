/*
 * Exposes four int offsets, one each for left, top, right and bottom.
 */
package com.dalvino.commonview.focus.model;

public interface FocusBounds {
    int getOffsetLeft();

    int getOffsetTop();

    int getOffsetRight();

    int getOffsetBottom();
}
