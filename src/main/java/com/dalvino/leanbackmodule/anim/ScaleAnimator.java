/*
 * Animates a view's scaleX and scaleY together between 1.0 and a given ratio over a shared 300 ms
 * duration, one direction per method.
 */
package com.dalvino.leanbackmodule.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 缩放动画控制器
 */

public class ScaleAnimator {

    // 放大缩小默认动画时间
    private static int animDuration = 300;

    /**
     * 控件放大
     */
    public static void scaleUp(View view, float scaleRatio) {
        // A ratio of 1.0 would animate from 1.0 to 1.0, so no animator is started.
        if (scaleRatio == 1.0f)
            return;
        // Both axes start from 1.0 whatever the view's current scale, so a ratio of 1.1 grows it
        // by a tenth.
        ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleRatio),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleRatio)).setDuration(animDuration)
                .start();
    }

    /**
     * 控件缩小
     */
    public static void scaleDown(View view, float scaleRatio) {
        if (scaleRatio == 1.0f) // 如果控件不需要放大则不需要执行这个方法
            return;
        ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", scaleRatio, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", scaleRatio, 1.0f)).setDuration(animDuration)
                .start();
    }
}
