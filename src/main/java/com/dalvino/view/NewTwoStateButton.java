/*
 * A focusable button drawn entirely in onDraw: a background image from the assets, chosen by focus
 * state, plus an optional line of text placed by fractions of the view's size. onFocusChanged
 * records focus in isFocused, which onDraw reads to pick focusRes or unFocusRes. Touch-down, Enter
 * and D-pad centre all call the listener's onViewClick. D-pad directions and Back are also
 * forwarded to the listener, so the ViewListener set through setOnViewlistener decides navigation
 * between buttons.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.device.ScreenAdapter;
import base.event.ViewListener;

import com.dalvino.utils.CustomUtil;

public class NewTwoStateButton extends View {

	private boolean isFocused;

	private Rect src = new Rect();
	private Rect dst = new Rect();

	private String text;
	private float cx, cy;
	private int fs;
	private int textColor = Color.WHITE;
	private Paint paint = new Paint();
	private ViewListener viewListener;
	
	private String focusRes = null;
	private String unFocusRes = null;
	private int focusResId = -1;
	private int unFocusId = -1;

	public NewTwoStateButton(Context context) {
		super(context);
		super.setFocusable(true);
		super.setFocusableInTouchMode(true);
		super.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (viewListener != null) {
						viewListener.onViewClick(NewTwoStateButton.this);
					}
				}
				// Returning false leaves the touch event unconsumed, so other handling still sees
				// it after the click is reported.
				return false;
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		isFocused = focused;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.WHITE);
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		// The bitmap is fetched from the assets on every draw; an empty or null resource name
		// draws no background.
		Bitmap b = null;
		if (isFocused) {
			if (!TextUtils.isEmpty(focusRes)) {
				b = CustomUtil.getBitmapFromAsset(getContext(), focusRes);
				if (b != null) {
					canvas.drawBitmap(b, null, dst, paint);
				}
			}
		} else {
			if (!TextUtils.isEmpty(unFocusRes)) {
				b = CustomUtil.getBitmapFromAsset(getContext(), unFocusRes);
				if (b != null) {
					canvas.drawBitmap(b, null, dst, paint);
				}
			}
		}
		if (!TextUtils.isEmpty(text)) {
			// fs is scaled by screen height. fs, cx and cy all start at 0, so they need to be set
			// for the text to be sized and placed.
			paint.setTextSize(ScreenAdapter.scaleHeight(fs));
			paint.setColor(textColor);
			// cx and cy are fractions of the view's size. With width 400, cx 0.5 and a measured
			// text width of 100, the text starts at 200 - 50 = 150. cy times the height gives the
			// baseline, not the top.
			int x = (int) paint.measureText(text);
			canvas.drawText(text, super.getWidth() * cx - x / 2,
					super.getHeight() * cy, paint);
		}
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Only ACTION_DOWN is handled, so each key press is reported once. The event then still
		// goes through normal dispatch via super, so this method does not consume it.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_LEFT, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_RIGHT, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_UP, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_DOWN, this);
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if (viewListener != null) {
					viewListener.back(this);
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (viewListener != null) {
					viewListener.onViewClick(NewTwoStateButton.this);
				}
				break;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnViewlistener(ViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public void setText(String text) {
		this.text = text;
		super.postInvalidate();
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
	}

	/**
	 * Unlike setText, this and the next three setters only store the value, which takes effect at
	 * the next redraw.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setFs(int fs) {
		this.fs = fs;
	}

	public void setCx(float cx) {
		this.cx = cx;
	}

	public void setCy(float cy) {
		this.cy = cy;
	}

	public String getUnFocusRes() {
		return unFocusRes;
	}

	public void setUnFocusRes(String unFocusRes) {
		this.unFocusRes = unFocusRes;
	}

	public int getUnFocusId() {
		return unFocusId;
	}

	public void setUnFocusId(int unFocusId) {
		this.unFocusId = unFocusId;
	}

	public String getFocusRes() {
		return focusRes;
	}

	public void setFocusRes(String focusRes) {
		this.focusRes = focusRes;
	}

	public int getFocusResId() {
		return focusResId;
	}

	public void setFocusResId(int focusResId) {
		this.focusResId = focusResId;
	}

}
