/*
 * A horizontal scroll strip that cannot take focus itself, does no key handling, and reports
 * scroll changes and touch events to optional listeners. Focus landing on a child never scrolls
 * it, because the scroll delta needed to reveal a focused child is always reported as 0.
 */
package base.nview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import base.callback.BoundsListener;
import base.callback.TouchListener;

/**
 * 不处理按键事件的横向滚动容器，回调滚动与触摸事件
 */
public class HomeTabHorizontalScrollView extends HorizontalScrollView {

    private BoundsListener scrollListener;
    private TouchListener touchListener;

    public HomeTabHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public HomeTabHorizontalScrollView(Context context) {
        super(context);
        initScrollView();
    }

    private void initScrollView() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        // With the strip itself unfocusable, this lets focus go to its children.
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

    /**
     * Returning false without calling super means no key event reaches the children either; the
     * parent sees the key as unhandled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * The listener gets the new and old scroll positions after the strip has moved.
     */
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
        // The listener sees each event before the strip scrolls, and its result does not affect
        // whether the event is consumed.
        if (touchListener != null) {
            touchListener.onTouch(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // 父类记录焦点链；子view获取焦点时不自动滚动（见 computeScrollDeltaToGetChildRectOnScreen）
        super.requestChildFocus(child, focused);
    }

    /**
     * Focus never scrolls the strip: only the tabs' ScrollerLayout scrolls it.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
