package com.sohu.cyan.android.sdk.ui.cmttoolbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

/**
 * 评论按钮: the comment icon (a CountView is added over it); once bound, a click opens the
 * topic's comment list.
 */
public class CommentBtn extends RelativeLayout {

	public CommentBtn(Context context, String topicSourceId, String topicTitle) {
		super(context);
		setId(CyanSdk.COMMENT_BTN_ID);
		ImageView icon = new ImageView(context);
		icon.setImageBitmap(CyanSdk.ico01);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int size = WidgetUtil.dip2px(context, 38);
		addView(icon, new RelativeLayout.LayoutParams(size, size));
		setPadding(WidgetUtil.dip2px(context, 10), 0, 0, 0);
	}

	public void bindClickListener(final String topicSourceId, final String topicTitle) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CyanSdk.getInstance(getContext()).viewComment(topicSourceId, topicTitle, getContext());
			}
		});
	}
}
