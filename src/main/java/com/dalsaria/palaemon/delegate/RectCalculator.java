/*
 * Measures a view's rect in window coordinates and enlarges such a rect to a scaled size around
 * the view's centre, as FocusDelegate does in that order.
 */
package com.dalsaria.palaemon.delegate;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 作用：Rect计算类
 */
public class RectCalculator {

    public Rect getRectInWindow(@NonNull View target) {
        Rect rect = new Rect();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        rect.left = location[0];
        rect.right = rect.left + target.getWidth();
        rect.top = location[1];
        rect.bottom = rect.top + target.getHeight();
        return rect;
    }

    /**
     * Only the growth beyond the view's current scale is spread to both sides. Example: left 100,
     * width 200, scaleX 1.0, scale 1.2 give left 80 and right 320.
     */
    public Rect scaleRect(@NonNull View view, @NonNull Rect rect, float scale) {
        rect.left = (int) (rect.left - (scale - view.getScaleX()) * view.getWidth() / 2);
        rect.top = (int) (rect.top - (scale - view.getScaleY()) * view.getHeight() / 2);
        rect.right = (int) (rect.left + view.getWidth() * scale);
        rect.bottom = (int) (rect.top + view.getHeight() * scale);
        return rect;
    }

}
