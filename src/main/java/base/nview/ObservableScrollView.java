/*
 * A ScrollView that reports every scroll offset change to an optional ScrollListener. It turns
 * exceptions thrown during touch dispatch into an unhandled result. It also refuses all key input,
 * so scrolling here comes only from touch or code.
 */
package base.nview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;

import base.event.ScrollListener;

/**
 * 自定义ScrollView,实现滑动监听
 *
 */
public class ObservableScrollView extends ScrollView {

	private ScrollListener scrollListener;

	protected ObservableScrollView(Context context) {

		super(context);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			// 触摸分发异常时吞掉,视为未处理
		}
		return false;
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys are neither dispatched to children nor used for scrolling, and returning false
		// leaves them for the parent to handle.
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Called after super, so the listener sees the scroll offsets already applied.
			scrollListener.scrolled(l, t, oldl, oldt);
		}
	}

	public void setScrolled(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return false;
	}
}
