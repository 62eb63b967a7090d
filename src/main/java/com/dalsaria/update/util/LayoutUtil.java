/*
 * Builds RelativeLayout parameters from coordinates laid out for a 1920x1080 screen, scaling
 * position and size through ScaleUtil and placing the view through its left and top margins.
 */
package com.dalsaria.update.util;

import android.widget.RelativeLayout;

@SuppressWarnings("ALL")
public class LayoutUtil {

    public static RelativeLayout.LayoutParams createParams(int x, int y, int width, int height) {
        return createParams(x, y, width, height, false);
    }

    public static RelativeLayout.LayoutParams createParams(int x, int y, int width, int height, boolean isScaleHeight) {
        x = ScaleUtil.scaleWidth(x);
        y = ScaleUtil.scaleHeight(y);
        // Ordinary sizes scale by the width ratio, or with isScaleHeight by the shorter side; on a
        // 1280x800 screen, width 200 gives 200*1280/1920=133, or 200*800/1080=148 when scaled by
        // the shorter side.
        width = width == RelativeLayout.LayoutParams.MATCH_PARENT ?
                RelativeLayout.LayoutParams.WRAP_CONTENT : width == RelativeLayout.LayoutParams.WRAP_CONTENT ?
                RelativeLayout.LayoutParams.MATCH_PARENT : (isScaleHeight ? ScaleUtil.scale(width) : ScaleUtil.scaleWidth(width));
        height = height == RelativeLayout.LayoutParams.MATCH_PARENT ?
                RelativeLayout.LayoutParams.WRAP_CONTENT : height == RelativeLayout.LayoutParams.WRAP_CONTENT ?
                RelativeLayout.LayoutParams.MATCH_PARENT : (isScaleHeight ? ScaleUtil.scale(height) : ScaleUtil.scaleHeight(height));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Only left and top margins are set, so the view sits offset from the parent's top-left
        // corner.
        params.setMargins(x, y, 0, 0);
        return params;
    }


}
