/*
 * ScrollView that is made unfocusable itself, lets its descendants take focus and hides its
 * scrollbars. It reports each scroll change to an optional BoundsListener after the base class has
 * handled it.
 */
package base.nview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import base.callback.BoundsListener;

public class FocusScrollView extends ScrollView {
	public FocusScrollView(Context context) {
		super(context);
		initFocus();
	}

	private void initFocus() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setScrollbarFadingEnabled(true);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning false without calling super keeps key events from reaching this view or its
	 * children and reports them as unhandled; onKeyDown and onKeyUp do the same.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	private BoundsListener scrollListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onBoundsChanged(l, t, oldl, oldt);
		}
	}

	public void setScrolled(BoundsListener scrolled) {
		this.scrollListener = scrolled;
	}
}
