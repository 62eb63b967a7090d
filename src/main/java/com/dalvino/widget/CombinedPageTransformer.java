/*
 * Sets the scale, X translation and Y rotation of a ViewPager page from its position (0 for the
 * centred page, ±1 for its neighbours). Each effect runs only when its constructor factor is
 * non-zero, so a zero factor leaves that view property as it was.
 */
package com.dalvino.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CombinedPageTransformer implements ViewPager.PageTransformer {
    public float scale = 0.0F;
    public float translationX = 0.0F;
    public float translationLimit = 0.0F;
    private float rotation = 0.0F;

    public CombinedPageTransformer(float scale, float translationX, float translationLimit, float rotation) {
        this.scale = scale;
        this.translationX = translationX;
        this.translationLimit = translationLimit;
        this.rotation = rotation;
    }

    @Override
    public void transformPage(View view, float position) {
        float scaleFactor;
        if (this.scale != 0.0F) {
            // Shrinks with distance from the centre but never below 0.3; e.g. scale 0.4 gives 0.6
            // at position 1, and 0.2 at position 2, which is clamped to 0.3.
            scaleFactor = 1.0F - Math.abs(position * this.scale);
            scaleFactor = this.clamp(scaleFactor, 0.3F, 1.0F);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }

        if (this.translationX != 0.0F) {
            scaleFactor = this.translationX * position;
            if (this.translationLimit != 0.0F) {
                // The extra offset grows with |position|, is capped at 50 and keeps the sign of
                // position; e.g. translationX 100, limit 80, position -1 gives -100 - 50 = -150.
                float maxOffset = this.clamp(Math.abs(position * this.translationLimit), 0.0F, 50.0F);
                scaleFactor += position > 0.0F ? maxOffset : -maxOffset;
            }

            view.setTranslationX(scaleFactor);
        }

        if (this.rotation != 0.0F) {
            scaleFactor = Math.abs(position * this.rotation);
            view.setRotationY(position < 0.0F ? scaleFactor : -scaleFactor);
        }

    }

    private float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
}
