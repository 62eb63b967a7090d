package com.dalvino.leanbackmodule.mixDetail;

import android.widget.RelativeLayout;

public class PlaceholderLayout extends RelativeLayout {

	/**
	 * Only subclasses or code in this package can call this constructor. It passes a null Context
	 * to RelativeLayout.
	 */
	protected PlaceholderLayout() {
		super(null);
	}
	
}
