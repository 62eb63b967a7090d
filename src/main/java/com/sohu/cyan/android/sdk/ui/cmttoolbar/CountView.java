package com.sohu.cyan.android.sdk.ui.cmttoolbar;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * 评论数: the comment count shown at the top right of the comment button.
 */
public class CountView extends TextView {

	public CountView(Context context) {
		super(context);
		setId(CyanSdk.COUNT_VIEW_ID);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		setTextColor(CyanSdk.config.ui.after_clk);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		setLayoutParams(lp);
	}
}
