package com.dalvino.view;

/**
 * A view on a home page whose place the page's focus frame moves to: left, top, width and height
 * in design pixels.
 */
public interface PositionedView {
    int[] getPos();
}
