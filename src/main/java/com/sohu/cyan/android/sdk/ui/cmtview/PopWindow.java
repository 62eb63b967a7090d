/*
 * Builds a horizontal row holding one reply button, made with BorderRadiusButton in black and
 * white with 15dp text and carrying ListItem.REPLY_ID as its view id.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * 回复的popWindow
 * 
 */
public class PopWindow extends LinearLayout {
	public PopWindow(Context context) {
		super(context);
		BorderRadiusButton bt1 = new BorderRadiusButton(context, Color.BLACK,
				Color.WHITE);
		bt1.setId(ListItem.REPLY_ID);
		bt1.setText("回复");
		bt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		addView(bt1, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}
}
