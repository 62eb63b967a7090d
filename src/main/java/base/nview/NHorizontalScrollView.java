/*
 * A horizontal scroll container that cannot take focus itself, does no key handling, and reports
 * scroll changes and touch events to optional listeners. Unlike the home tab strip, it keeps the
 * default scroll-to-focused-child behaviour.
 */
package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import base.callback.BoundsListener;
import base.callback.TouchListener;

/**
 * 不处理按键事件的横向滚动容器，回调滚动与触摸事件
 */
public class NHorizontalScrollView extends HorizontalScrollView {

    private BoundsListener scrollListener;
    private TouchListener touchListener;

    public NHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public NHorizontalScrollView(Context context) {
        super(context);
        initScrollView();
    }

    private void initScrollView() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        // With the container itself unfocusable, this lets focus go to its children.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super stops key events from reaching children, and the
        // parent sees them as unhandled.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }

    public void setScrolled(BoundsListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setTouched(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees each event before the container scrolls; its result is ignored.
        if (touchListener != null) {
            touchListener.onTouch(event);
        }

        return super.onTouchEvent(event);
    }
}
