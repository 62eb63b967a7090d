/*
 * Single-method contract for painting a focus decoration onto a canvas for a rectangle.
 */
package com.dalvino.commonview.focus.draw;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface FocusDrawer {

    void draw(Canvas canvas, Rect rect);

}
