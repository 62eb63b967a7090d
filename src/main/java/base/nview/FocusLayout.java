/*
 * Abstract RelativeLayout that turns touches and confirm keys on its children into item-click
 * callbacks, and turns their focus changes into focus and selection callbacks. Callers add the
 * children first and then call attachChildListeners, or attachListeners for a single view, because
 * only views present at that call get listeners. The click, selected and focus listeners live in
 * one ListenerInfo that is created on first use. Subclasses see every focus change through
 * onItemFocusChanged before the registered focus listener does.
 */
package base.nview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class FocusLayout extends RelativeLayout {
	protected final String focusTag = "FOCUSVIEW_TAG";

	public FocusLayout(Context context) {
		super(context);
	}

	/**
	 * All the children wired up by this layout share this one set of touch coordinates.
	 */
	private float downX, downY, upX, upY;

	private void setSystemListeners(final View view) {
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					upX = event.getRawX();
					upY = event.getRawY();
					// A touch counts as a click when the finger moved no more than the view's own
					// width and height; a 200 px wide view still clicks after a 150 px sideways
					// drag but not after a 250 px one.
					if (Math.abs(downX - upX) <= view.getWidth() && Math.abs(downY - upY) <= view.getHeight()) {
						if (view.isFocusableInTouchMode()) {
							view.requestFocus();
						}
						performItemClick(view);
					}
					break;
				default:
					break;
				}
				// Returning true consumes every touch event, so the view's own onTouchEvent does
				// not run.
				return true;
			}
		});
		if (view.isFocusable() || view.isFocusableInTouchMode()) {
			view.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					notifyFocusChanged(v, hasFocus);
					if (hasFocus) {
						notifyItemSelected(v);
					}
				}
			});
		}
	}

	public void attachListeners(View v) {
		setSystemListeners(v);
	}

	public void attachChildListeners() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children tagged with focusTag are skipped and get no listeners.
			if (child.getTag() == null || !child.getTag().equals(focusTag)) {
				setSystemListeners(child);
			}
		}
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int kc = event.getKeyCode();
			if (kc == KeyEvent.KEYCODE_ENTER || kc == KeyEvent.KEYCODE_DPAD_CENTER || kc == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || kc == KeyEvent.KEYCODE_MEDIA_PLAY) {
				handleKeyEvent(event);
			}
		}
		// The event is always passed on to super, whether or not it produced a click.
		return super.dispatchKeyEventPreIme(event);
	}

	long lastKeyTime = 0;
	int keyInterval = 800;

	/**
	 * Throttles confirm-key clicks on the focused view. The first press always clicks, the next
	 * press only clicks once 800 ms have passed, and after that the gap drops to 50 ms for good.
	 * Presses at 1000, 1500 and 1900 ms click at 1000 and 1900 only.
	 */
	private void handleKeyEvent(KeyEvent event) {
		if (System.currentTimeMillis() - lastKeyTime >= keyInterval) {
			View childView = findFocus();
			if (childView != null) {
				performItemClick(childView);
			}
			if (lastKeyTime != 0) {
				keyInterval = 50;
			}
			lastKeyTime = System.currentTimeMillis();
		}
	}

	protected void performItemClick(View v) {
		if (getListenerInfo().clickListener == null) {
			return;
		}
		getListenerInfo().clickListener.onItemClick(v);
	}

	protected void notifyItemSelected(View v) {
		if (getListenerInfo().selectedListener == null) {
			return;
		}
		getListenerInfo().selectedListener.onItemSelected(v);
	}

	protected void notifyFocusChanged(View v, boolean hasFocus) {
		onItemFocusChanged(v, hasFocus);
		if (getListenerInfo().focusChangeListener == null) {
			return;
		}
		getListenerInfo().focusChangeListener.onFocusChange2(v, hasFocus);
	}

	protected abstract void onItemFocusChanged(View v, boolean hasFocus);

	// ////////////////////////////////////////////
	// 实例化监听器封装对象
	// /////////////////////////////////////////////
	private ListenerInfo listenerInfo;

	private ListenerInfo getListenerInfo() {
		if (listenerInfo != null) {
			return listenerInfo;
		}
		listenerInfo = new ListenerInfo();
		return listenerInfo;
	}

	// ////////////////////////////////////////////
	// 监听器的接口定义与注册
	// /////////////////////////////////////////////
	static class ListenerInfo {
		private OnItemClickListener clickListener;
		private OnItemSelectedListener selectedListener;
		private OnItemFocusChangeListener focusChangeListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View v);
	}

	/**
	 * 当控件被点击时触发
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		getListenerInfo().clickListener = l;
	}

	public interface OnItemFocusChangeListener {
		void onFocusChange2(View v, boolean hasFocus);
	}

	/**
	 * 当控件获得或者失去焦点时触发
	 */
	public void setOnItemFocusChangedListener(OnItemFocusChangeListener l) {
		getListenerInfo().focusChangeListener = l;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(View v);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		getListenerInfo().selectedListener = l;
	}

}
