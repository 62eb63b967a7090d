package com.dalvino.base.utils.layout;

import android.widget.RelativeLayout;

import base.layout.RelativeLayoutHelper;

/**
 * RelativeLayout parameters from design coordinates; see base.layout.RelativeLayoutHelper
 * (x, y are the left and top margins; a size of -1 wraps the content and -2 fills the parent; the flag
 * scales the size by the smaller screen ratio).
 */
public class LayoutUtils {

    public static RelativeLayout.LayoutParams createParams(int x, int y, int width, int height, boolean scaleBySide) {
        return RelativeLayoutHelper.createSizedLayoutParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams createParams(int x, int y, int width, int height) {
        return createParams(x, y, width, height, false);
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        return createParams(x, y, width, height, false);
    }

    public static RelativeLayout.LayoutParams createParamsWithFlag(int x, int y, int width, int height, boolean scaleBySide) {
        return createParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams getLayoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams layoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams createGridParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams createLineParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams getRelativeLayoutParams(int x, int y, int width, int height, boolean scaleBySide) {
        return createParams(x, y, width, height, scaleBySide);
    }

    public static RelativeLayout.LayoutParams createScaledLayoutParams(int x, int y, int width, int height) {
        return createParams(x, y, width, height, false);
    }

    public static RelativeLayout.LayoutParams createDefaultParams(int x, int y, int width, int height) {
        return createParams(x, y, width, height, false);
    }

    /** Right of the anchor view (its id), with these margins (design px) and width; the height wraps. */
    public static RelativeLayout.LayoutParams createRightOfParams(int anchorId, int marginLeft, int marginTop, int width) {
        RelativeLayout.LayoutParams p = createParams(0, marginTop, width, -1, false);
        p.addRule(RelativeLayout.RIGHT_OF, anchorId);
        p.leftMargin = ScaleUtils.scaleWidth(marginLeft);
        return p;
    }

    /** Flag of getLayoutParams' last argument: centre the view horizontally in its parent. */
    public static final int CENTER_HORIZONTAL = 0x100;

    /**
     * getLayoutParams(x, y, width, height, scaleBySide) placed inside its parent: a negative x or
     * the CENTER_HORIZONTAL flag centres the view horizontally, shifted by dx (design px).
     */
    public static RelativeLayout.LayoutParams getLayoutParams(int x, int dx, int y, int width, int height, boolean scaleBySide, int flags) {
        RelativeLayout.LayoutParams p = createParams(Math.max(x, 0) + dx, y, width, height, scaleBySide);
        if (x < 0 || (flags & CENTER_HORIZONTAL) != 0) {
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return p;
    }

    public static RelativeLayout.LayoutParams createAlignedLayoutParams(int x, int dx, int y, int width, int height, boolean scaleBySide, int flags) {
        return getLayoutParams(x, dx, y, width, height, scaleBySide, flags);
    }
}
