/*
 * A ViewPager meant to be paged by keys. Touches only set an in-touch-mode flag, and the pager's
 * own onTouchEvent never handles them. Key-down events go to onKeyDown first, and
 * SlidePageTransformer turns the horizontal page change into a vertical slide.
 */
package com.dalvino.widget.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
public class TouchViewPager extends ViewPager {

    private boolean inTouchMode;

    public TouchViewPager(Context context) {
        super(context);
        initPageTransformer();
    }

    private void initPageTransformer() {
        // The transformer is set with reverse drawing order, and overscroll effects are turned
        // off.
        setPageTransformer(true,new SlidePageTransformer());
        setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
    }

    /**
     * Reports false until the first touch reaches onInterceptTouchEvent, then true from then on;
     * nothing resets it.
     */
    @Override
    public boolean isInTouchMode() {
        return inTouchMode;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A key down handled by onKeyDown is consumed there. Otherwise normal dispatch runs.
            return onKeyDown(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        inTouchMode = true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch as unhandled, so the pager's own drag handling never
        // runs.
        return false;
    }

    public class SlidePageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are hidden. Within [-1, 1], translationX of width *
            // -position cancels the pager's horizontal offset and translationY moves the page
            // vertically. For example, position 0.5 on a 1080-pixel-high page gives translationY
            // 540, half a page down.
            if (position < -1) {
                view.setVisibility(INVISIBLE);
            } else if (position <= 1) { // [-1,1]
                view.setVisibility(VISIBLE);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(view.getHeight() * position);
            } else { // (1,+Infinity]
                view.setVisibility(INVISIBLE);
            }
        }
    }
}
