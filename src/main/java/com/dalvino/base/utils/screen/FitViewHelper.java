package com.dalvino.base.utils.screen;

import android.view.View;
import android.view.ViewGroup;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Scales a view written in design px (1920x1080) to the screen: its padding, and its layout
 * size and margins (a MATCH_PARENT or WRAP_CONTENT size is kept).
 */
public final class FitViewHelper {
    private FitViewHelper() {
    }

    /** Scales the view's padding and its layout parameters when it has some. */
    public static void scaleView(View view) {
        view.setPadding(ScaleUtils.scaleWidth(view.getPaddingLeft()), ScaleUtils.scaleHeight(view.getPaddingTop()),
                ScaleUtils.scaleWidth(view.getPaddingRight()), ScaleUtils.scaleHeight(view.getPaddingBottom()));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            scaleLayoutParams(params);
        }
    }

    public static void scaleLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        if (params.width > 0) {
            params.width = ScaleUtils.scaleWidth(params.width);
        }
        if (params.height > 0) {
            params.height = ScaleUtils.scaleHeight(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            m.leftMargin = ScaleUtils.scaleWidth(m.leftMargin);
            m.topMargin = ScaleUtils.scaleHeight(m.topMargin);
            m.rightMargin = ScaleUtils.scaleWidth(m.rightMargin);
            m.bottomMargin = ScaleUtils.scaleHeight(m.bottomMargin);
        }
    }
}
