package com.sohu.cyan.android.sdk.ui.cmttoolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.ui.cmtview.BorderTextView;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

/**
 * 工具栏输入框: a text box outlined in the un-clicked colour; once bound to a topic, a click opens
 * the post screen for it.
 */
public class TextButton extends BorderTextView {

	private String topicSourceId;
	private String topicTitle;

	public TextButton(Context context, String topicSourceId, String topicTitle) {
		super(context, CyanSdk.config.ui.before_clk, 1);
		this.topicSourceId = topicSourceId;
		this.topicTitle = topicTitle;
		setId(CyanSdk.TEXT_VIEW_ID);
		setHint("我来说两句...");
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(CyanSdk.config.ui.edit_cmt_bg);
		int pad = WidgetUtil.dip2px(context, 8);
		setPadding(pad, pad, pad, pad);
		setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	public void bindCLickListener(final long topicId) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CyanSdk.getInstance(getContext()).editComment(getContext(), topicSourceId, topicTitle, topicId);
			}
		});
	}
}
