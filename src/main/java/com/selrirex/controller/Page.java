package com.selrirex.controller;

import android.view.View;

/**
 * One screen of the auto-start manager: its root view, the tag of the view that takes focus first
 * and the key handler that moves the focus among its views.
 */
public abstract class Page {
	protected View view;
	protected String focusTag;
	protected BaseKeyHandler keyHandler;

	public View getView() {
		return view;
	}

	public String getFocusTag() {
		return focusTag;
	}

	public BaseKeyHandler getKeyHandler() {
		return keyHandler;
	}

	/** Drops what the page holds; it is not shown again afterwards. */
	public void release() {
	}
}
