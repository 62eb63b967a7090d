/*
 * Applies scale, horizontal translation and Y-axis rotation to a ViewPager page according to its
 * position, where 0 is centred and ±1 is one page away. Each effect is skipped when its factor is
 * zero, which leaves that property untouched.
 */
package com.dalvino.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomSlidePageTransformer implements ViewPager.PageTransformer {
    public float scaleFactor = 0f;
    public float translationFactor = 0f;
    public float translationLimit = 0f;
    private float rotationFactor = 0f;

    public ZoomSlidePageTransformer(float scaleFactor, float translationFactor, float translationLimit, float rotationFactor) {
        this.scaleFactor = scaleFactor;
        this.translationFactor = translationFactor;
        this.translationLimit = translationLimit;
        this.rotationFactor = rotationFactor;
    }

    private float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
    @Override
    public void transformPage(View page, float position) {
        if (scaleFactor != 0f) {
            // Example: factor 0.2 at position 1 gives 0.8; the result never drops below 0.3.
            float scale = clamp(1 - Math.abs(position * scaleFactor), 0.3f, 1.0f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        if (translationFactor != 0f) {
            float translation = translationFactor * position;
            if (translationLimit != 0f) {
                // Extra push away from centre, capped at 50. Example: factor 100, limit 30 and
                // position 0.5 give 50 + 15 = 65.
                float limit = clamp(Math.abs(position * translationLimit), 0, 50);
                translation += (position > 0 ? limit : -limit);
            }
            page.setTranslationX(translation);
        }
        if (rotationFactor != 0f) {
            float rotation = Math.abs(position * rotationFactor);
            // Pages left of centre get a positive Y rotation, and pages to the right get a
            // negative one.
            page.setRotationY((position < 0 ? rotation : -rotation));
        }
    }
}
