/*
 * Scales design-canvas measurements to the current screen by the ratio of screen pixels to the
 * design size in DesignResolution. init must run first: until then both screen sizes are 0 and
 * every scale method returns 0. init also switches the design canvas to 1080x1920 when the screen
 * is taller than wide.
 */
package com.cyradex.cesu.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕分辨率适配，相对于设计稿宽高进行缩放
 * 默认适配横屏，设为竖屏时可调用init转换为竖屏手机上的比例
 */
public class ScreenAdapter {
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static void init(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;// 屏幕宽度
        screenHeight = dm.heightPixels; // 屏幕高度

        // The swap runs before the 672 check below, so a 672-wide portrait screen shrinks
        // 1080x1920 to 1008x1792.
        if (screenWidth < screenHeight) {
            //activity设置成竖屏，交换设计稿的尺寸比例
            DesignResolution.designWidth = 1080;
            DesignResolution.designHeight = 1920;
            DesignResolution.landscape = false;//竖屏
        }
        // Only the stored screen height changes here; the design size is left as is.
        if (screenHeight == 672) {
            //高度为672时按720计算
            screenHeight = 720;
        }
        if (dm.widthPixels == 672) {
            //宽度为672时按比例缩小设计稿尺寸
            DesignResolution.designHeight = DesignResolution.designHeight * 672 / 720;
            DesignResolution.designWidth = DesignResolution.designWidth * 672 / 720;
        }
    }

    public static int scaleWidth(int width) {
        return scaleWidth(width, 0);
    }

    public static int scaleHeight(int height) {
        return scaleHeight(height, 0);
    }

    public static int scaleWidth(float width) {
        return (int) (screenWidth * width / DesignResolution.designWidth);
    }

    public static int scaleHeight(float height, float bottomRatio) {
        // A bottomRatio of 1 gives 0/0 in float math, a NaN that the int cast turns into 0.
        return (int) ((screenHeight  - screenHeight * bottomRatio) * height / (DesignResolution.designHeight - DesignResolution.designHeight * bottomRatio));
    }

    public static int scaleWidth(int width, float reduceRatio) {
        return (int) (width * (screenWidth - screenWidth * reduceRatio) / (DesignResolution.designWidth - DesignResolution.designWidth * reduceRatio));
    }

    public static int scaleHeight(int height, float reduceRatio) {
        return (int) (height * (screenHeight - screenHeight * reduceRatio) / (DesignResolution.designHeight - DesignResolution.designHeight * reduceRatio));
    }

    /**
     * For example a 1280x720 screen with a 1920x1080 design gives scaleMin(30) = 720*30/1080 = 20,
     * and integer division truncates any remainder.
     */
    public static int scaleMin(int min) {
        // The smaller screen side is divided by the smaller design side, whatever the orientation.
        return Math.min(screenWidth, screenHeight) * min / Math.min(DesignResolution.designWidth, DesignResolution.designHeight);
    }
}
