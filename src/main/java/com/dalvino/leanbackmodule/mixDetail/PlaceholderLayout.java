package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.widget.RelativeLayout;

public class PlaceholderLayout extends RelativeLayout {

	/**
	 * Only subclasses or code in this package can call this constructor. It passes the caller's
	 * Context to RelativeLayout.
	 */
	protected PlaceholderLayout(Context context) {
		super(context);
	}
	
}
