/*
 * A relative layout that turns touches on its children and confirm-key presses into item click,
 * selection and focus callbacks. Child views are wired by initChildListeners or
 * attachTouchListeners, whose touch and focus listeners call the same onItemClick, onItemSelected
 * and dispatchFocusChange used by key handling. The three callback listeners live in one lazily
 * created ListenerInfo, so they may be set before or after children are wired.
 */
package base.nview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class FocusRelativeLayout extends RelativeLayout
{
	protected final String focusViewTag = "FOCUSVIEW_TAG";
	private float downX, downY; //单击事件的按下点
	private float upX, upY;     //单击事件的抬起点
	/**
	 * With keyInterval, throttles confirm keys: 0 means no accepted press yet.
	 */
	long lastKeyTime = 0; //记录上次事件触发时间
	int keyInterval = 800; //定义事件间隔

	public FocusRelativeLayout(Context context)
	{
		super(context);
	}

	private void setSystemListeners(final View view)
	{
		//处理单击事件
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					upX = event.getRawX();
					upY = event.getRawY();
					// A release counts as a click if the finger moved no more than the view's own
					// width and height since the press, measured in screen coordinates.
					if (Math.abs(downX - upX) <= view.getWidth() && Math.abs(downY - upY) <= view.getHeight())
					{
						if (view.isFocusableInTouchMode())
						{
							view.requestFocus();
						}
						onItemClick(view);
					}
					break;
				}
				// Returning true consumes every touch, so the view's own touch handling does not
				// run.
				return true;
			}
		});

		// Non-focusable views get only the touch listener and never report focus or selection.
		if (view.isFocusable() || view.isFocusableInTouchMode())
		{
			view.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// The subclass hook runs before the focus listener, and selection is reported
					// only when focus is gained.
					dispatchFocusChange(v, hasFocus);
					if (hasFocus)
					{
						onItemSelected(v);
					}
				}

			});
		}
	}

	protected abstract void onFocusChange2(View v, boolean hasFocus);

	public void attachTouchListeners(View view)
	{
		setSystemListeners(view);
	}

	/**
	 * 设置控件的回调事件
	 */
	public void initChildListeners()
	{
		for (int i = 0; i < this.getChildCount(); i++)
		{
			View view = this.getChildAt(i);
			Object tag = view.getTag();
			// Only direct children are wired; those tagged with focusViewTag keep their own
			// handling.
			if (tag == null || !tag.equals(focusViewTag))
			{//自定义焦点控件不用初始化回调
				setSystemListeners(view);
			}
		}
	}

	/**
	 * 按键分发：确认类按键按下时，对当前焦点控件进行点击事件的判断
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (event.getKeyCode())
			{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				// The key still goes to super afterwards, so normal dispatch continues.
				handleKeyPress(event);
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	private void handleKeyPress(KeyEvent event)
	{
		// For example, the first press (lastKeyTime 0) always passes; a second press 800 ms or
		// more later passes and drops the interval to 50 ms for all later presses.
		if ((System.currentTimeMillis() - lastKeyTime) >= keyInterval)
		{
			// With no focused view the press still updates lastKeyTime.
			View focusView = findFocus(); //获得具有焦点的控件
			if (focusView != null)
			{
				onItemClick(focusView);
			}
			if (lastKeyTime != 0)
				keyInterval = 50;
			lastKeyTime = System.currentTimeMillis();
		}
	}

	protected void onItemClick(View v)
	{
		if ((getListenerInfo().clickListener != null))
		{
			getListenerInfo().clickListener.onClick(v);
		}
	}

	protected void onItemSelected(View v)
	{
		if ((getListenerInfo().selectedListener != null))
		{
			getListenerInfo().selectedListener.onSelected(v);
		}
	}

	protected void dispatchFocusChange(View v, boolean hasFocus)
	{
		onFocusChange2(v, hasFocus);
		if (getListenerInfo().focusListener != null)
		{
			getListenerInfo().focusListener.onFocusChanged(v, hasFocus);
		}
	}

	private ListenerInfo listenerInfo;

	/**
	 * Created on first use so each setter and callback shares one instance.
	 */
	private ListenerInfo getListenerInfo()
	{
		if (listenerInfo != null)
		{
			return listenerInfo;
		}
		listenerInfo = new ListenerInfo();
		return listenerInfo;
	}

	static class ListenerInfo
	{
		private ItemClickListener clickListener;
		private ItemFocusChangedListener focusListener;
		private ItemSelectedListener selectedListener;
	}

	public void setOnItemClickListener(ItemClickListener clickListener)
	{
		this.getListenerInfo().clickListener = clickListener;
	}

	public void setOnItemFocusChangedListener(ItemFocusChangedListener focusListener)
	{
		this.getListenerInfo().focusListener = focusListener;
	}

	public void setOnItemSelectedListener(ItemSelectedListener selectedListener)
	{
		this.getListenerInfo().selectedListener = selectedListener;
	}

	public interface ItemClickListener
	{
		public void onClick(View v);
	}

	public interface ItemSelectedListener
	{
		public void onSelected(View v);
	}

	public interface ItemFocusChangedListener
	{
		public void onFocusChanged(View v, boolean hasFocus);
	}
}
