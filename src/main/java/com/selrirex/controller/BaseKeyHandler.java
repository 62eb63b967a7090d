package com.selrirex.controller;

import android.view.KeyEvent;
import android.view.View;

import com.selrirex.BaseActivity;

/**
 * Remote-control keys of a page: remembers the focused view and turns each key into a move, a
 * confirm or a back.
 */
public abstract class BaseKeyHandler {
	private View view;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void dispatchKey(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				onUp();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				onDown();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				onLeft();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				onRight();
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				onConfirm();
				break;
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				onBack();
				break;
			default:
				break;
		}
	}

	/** The focused view is chosen. */
	public abstract void onConfirm();

	protected void onUp() {
	}

	protected void onDown() {
	}

	protected void onLeft() {
	}

	protected void onRight() {
	}

	protected void onBack() {
		BaseActivity.getInstance().onActivityBack();
	}
}
