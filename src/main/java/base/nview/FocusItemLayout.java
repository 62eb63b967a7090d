/*
 * Wires click, focus and selection callbacks onto child views and routes them to up to three
 * optional listeners plus a subclass hook. Touch-up events that land near their touch-down count
 * as clicks. Focus gains report both a focus change and a selection. OK-style key presses count as
 * a click on the currently focused view, throttled by a time gap. attachChildListeners or
 * attachListener must run before any of this happens, because only views passed through
 * setSystemListeners get the touch and focus listeners.
 */
package base.nview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 焦点View抽象类
 */

public abstract class FocusItemLayout extends RelativeLayout {

	/**
	 * Created lazily by getListenerInfo, so the setters and notify methods never see null.
	 */
	private ListenerInfo listenerInfo;
	/**
	 * Raw screen coordinates from ACTION_DOWN, compared with those from ACTION_UP to decide
	 * whether a touch counts as a click.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	/**
	 * Zero means no OK key has been handled yet.
	 */
	long lastKeyTime = 0;
	/**
	 * Minimum gap in milliseconds between OK-key clicks. It starts at 800 and drops to 50 once a
	 * second press has been handled, and nothing here restores it.
	 */
	int keyInterval = 800;

	public FocusItemLayout(Context context) {
		super(context);
	}

	private ListenerInfo getListenerInfo() {
		if (listenerInfo != null) {
			return listenerInfo;
		}
		listenerInfo = new ListenerInfo();
		return listenerInfo;
	}

	private void setSystemListeners(final View view) {

		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int actionId = event.getAction();
				switch (actionId) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getRawX();
						downY = event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						upX = event.getRawX();
						upY = event.getRawY();

						// A click needs the finger to move no more than the view's width and
						// height. For example, a 100px-wide view pressed at x=10 and released at
						// x=105 moved 95, which still counts.
						if (Math.abs(downX - upX) <= view.getWidth()) {
							if (Math.abs(downY - upY) <= view.getHeight()) {
								if (view.isFocusableInTouchMode()) {
									view.requestFocus();
								}
								notifyItemClick(view);
							}
						}
						break;
				}
				// Returning true consumes each event this listener sees, so the child's own touch
				// and click handling does not run.
				return true;
			}
		});

		// Only focusable children get focus callbacks, and gaining focus also reports a selection.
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

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Held keys repeat as further ACTION_DOWN events, which handleOkKey throttles.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {

				handleOkKey(event);
			}
		}
		// The key still goes on to normal dispatch after the click is reported.
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.getListenerInfo().clickListener = clickListener;
	}

	public void setOnItemFocusChangedListener(OnItemFocusChangeListener focusListener) {

		this.getListenerInfo().focusListener = focusListener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener selectedListener) {
		this.getListenerInfo().selectedListener = selectedListener;
	}

	/**
	 * 单纯给item设置监听,不考虑有的View不需要焦点的情况.
	 */
	public void attachChildListeners() {

		// Only the current children are wired, and any child tagged "FOCUSVIEW_TAG" is skipped.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTag() != null && child.getTag().equals("FOCUSVIEW_TAG")) {
				continue;
			}
			setSystemListeners(child);
		}
	}

	protected void notifyItemSelected(View selectedView) {

		OnItemSelectedListener selectedListener = getListenerInfo().selectedListener;
		if (selectedListener == null) {
			return ;
		}
		selectedListener.onItemSelected(selectedView);
	}

	/**
	 * Lets views that are not direct children, or are added later, get the same touch and focus
	 * handling.
	 */
	public void attachListener(View view) {
		setSystemListeners(view);
	}

	protected abstract void onItemFocusChanged(View foucusView, boolean hasFocus);

	private void handleOkKey(KeyEvent event) {
		// On the first press lastKeyTime is 0, so the check passes and the interval stays at 800.
		// The second press must then come at least 800 ms later.
		if (System.currentTimeMillis() - lastKeyTime >= keyInterval) {

			// May be this layout itself or any focused descendant, and nothing is reported if
			// focus lies outside.
			View v = findFocus();
			if (v != null) {
				notifyItemClick(v);
			}
			// 首次按键之后缩短重复触发的间隔
			if (lastKeyTime != 0) {
				keyInterval = 50;
			}
			lastKeyTime = System.currentTimeMillis();
		}
	}

	protected void notifyItemClick(View foucusView) {
		OnItemClickListener clickListener = getListenerInfo().clickListener;
		if (clickListener == null) {
			return ;
		}
		clickListener.onItemClick(foucusView);
	}

	protected void notifyFocusChanged(View foucusView, boolean hasFocus) {

		// The subclass hook always runs, even when no focus listener is set.
		onItemFocusChanged(foucusView, hasFocus);
		OnItemFocusChangeListener focusListener = getListenerInfo().focusListener;
		if (focusListener == null) {
			return ;
		}
		focusListener.onFocusChange2(foucusView, hasFocus);
	}

	public interface OnItemClickListener {
		void onItemClick(View v);
	}

	public interface OnItemFocusChangeListener {
		void onFocusChange2(View foucusView, boolean hasFocus);
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(View selectedView);
	}

	static class ListenerInfo {

		private OnItemClickListener clickListener;
		private OnItemFocusChangeListener focusListener;
		private OnItemSelectedListener selectedListener;
	}
}
