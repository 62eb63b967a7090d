/*
 * RelativeLayout that reports each size change to one optional listener. It passes the new and old
 * width and height after the layout's own handling. Setting a listener replaces the previous one,
 * and passing null stops notifications.
 */
package com.sohu.cyan.android.sdk.ui.cmtpost;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 
 *说明：尺寸变化时回调监听
 */
public class ResizeLayout extends RelativeLayout {

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

}
