package com.dalvino.commonview.focus.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalvino.commonview.focus.draw.Painter;

public class EmptyFocusDrawer implements Painter {
    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // 不绘制任何焦点
    }
}
