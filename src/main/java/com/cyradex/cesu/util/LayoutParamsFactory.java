/*
 * Builds RelativeLayout params whose size and top-left position are given in design-resolution
 * pixels and turned into screen pixels by ScreenAdapter. The position becomes the left and top
 * margins, and the right and bottom margins are zero.
 */
package com.cyradex.cesu.util;

import android.widget.RelativeLayout;

/**
 * 用于创建相对布局时立即指定对应分辨率下的宽高
 */

public class LayoutParamsFactory {
    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        // With both ratios at 0 the plain screen-to-design ratio applies; for example x=960 on a
        // 1280-wide screen with a 1920 design width gives a 640 px margin.
        return createLayoutParams(x, y, width, height, 0, 0);
    }
    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height, float widthReduceRatio, float heightReduceRatio) {
        int scale_x = ScreenAdapter.scaleWidth(x, widthReduceRatio);
        int scale_y = ScreenAdapter.scaleHeight(y, heightReduceRatio);
        int scale_width;
        int scale_height;
        // 传入-1表示包裹内容，-2表示填满父布局
        if (width == RelativeLayout.LayoutParams.MATCH_PARENT) {
            scale_width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (width == RelativeLayout.LayoutParams.WRAP_CONTENT) {
            scale_width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            // Any other negative value is scaled like a size, so only -1 and -2 are treated as
            // special.
            scale_width = ScreenAdapter.scaleWidth(width, widthReduceRatio);
        }
        if (height == RelativeLayout.LayoutParams.MATCH_PARENT) {
            scale_height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (height == RelativeLayout.LayoutParams.WRAP_CONTENT) {
            scale_height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            scale_height = ScreenAdapter.scaleHeight(height, heightReduceRatio);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scale_width, scale_height);
        params.setMargins(scale_x, scale_y, 0, 0);
        return params;
    }
}
