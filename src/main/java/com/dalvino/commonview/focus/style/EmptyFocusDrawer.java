/*
 * Focus drawer whose draw leaves the canvas untouched, so a focused view shows no highlight.
 */
package com.dalvino.commonview.focus.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalvino.commonview.focus.draw.FocusDrawer;

public class EmptyFocusDrawer implements FocusDrawer {
    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // 不绘制任何焦点
    }
}
