/*
 * Holds the changeable design-canvas size and orientation that ScreenAdapter scales against.
 */
package com.cyradex.cesu.util;

public class DesignResolution {
    /**
     * 标准分辨率
     */
    public static int designWidth = 1920;
    public static int designHeight = 1080;

    public static boolean landscape = true;//是否是横屏
}
