package com.dalvino.view;

/**
 * A view on a home page or a tile strip whose place the focus frame moves to: left, top, width
 * and height in design pixels.
 */
public interface PositionedView {
    int[] getPos();
}
