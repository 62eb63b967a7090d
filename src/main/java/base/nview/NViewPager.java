/*
 * A pager that does no key handling and, once given a ViewListPagerAdapter, hands each touch event
 * directly to the current page view, which bypasses the pager's own touch handling.
 */
package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.dalvino.control.view.BaseViewPager;

public class NViewPager extends BaseViewPager {

    private ViewListPagerAdapter pagerAdapter;

    public NViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public NViewPager(Context context) {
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
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (pagerAdapter != null) {
            // getCurrentItem indexes into this adapter, so it must hold the same pages in the same
            // order as the adapter shown by the pager.
            View view = (View) pagerAdapter.getView(getCurrentItem());
            // Coordinates are passed unchanged, and the page's result becomes the pager's result.
            return view.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }

    }

    public void setPagerAdapter(ViewListPagerAdapter pagerAdapter) {
        // This only stores the reference used for touch routing; the pager's displayed adapter is
        // set separately.
        this.pagerAdapter = pagerAdapter;
    }
}
