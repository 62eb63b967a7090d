/*
 * A vertical scroll container that does no key handling and reports touch events and scroll
 * changes to optional listeners. Touches are reported as they are dispatched, before children or
 * the scroll view handle them.
 */
package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;
import base.callback.BoundsListener;
import base.callback.TouchListener;

/**
 * 不处理按键事件的纵向滚动容器，回调滚动与触摸事件
 */
public class NScrollView extends ScrollView {

    private BoundsListener scrollListener;
    private TouchListener touchListener;

    public NScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public NScrollView(Context context) {
        super(context);
        super.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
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
        // Reporting at dispatch time means the listener also sees events that a child later
        // consumes.
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouched(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // The listener gets the new and old scroll positions after the view has moved.
            scrollListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }

    public void setScrolled(BoundsListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
