package com.sohu.cyan.android.sdk.ui.cmttoolbar;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.ui.cmtview.BorderLineLinearLayout;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

/**
 * 评论工具栏: the input box and the comment button in a row, bound to the topic once it loads.
 */
public class ToolBarLayout extends BorderLineLinearLayout {

	private final Activity activity;

	public ToolBarLayout(Activity activity) {
		super(activity, 0);
		this.activity = activity;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(CyanSdk.config.ui.toolbar_bg);
		setPadding(WidgetUtil.dip2px(activity, 15f), WidgetUtil.dip2px(activity, 8f),
				WidgetUtil.dip2px(activity, 15f), WidgetUtil.dip2px(activity, 8f));
	}

	/** Loads the topic, then shows its comment count and binds the input box and the button. */
	public void init(final String topicSourceId, String topicUrl, final String topicTitle) {
		CyanSdk.getInstance(activity).loadTopic(topicSourceId, topicUrl, topicTitle, null, 0, 0, null, 0, 0,
				new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp result) {
						CountView count = findViewById(CyanSdk.COUNT_VIEW_ID);
						count.setText(String.valueOf(result.cmt_sum));
						((TextButton) findViewById(CyanSdk.TEXT_VIEW_ID)).bindCLickListener(result.topic_id);
						((CommentBtn) findViewById(CyanSdk.COMMENT_BTN_ID)).bindClickListener(topicSourceId, topicTitle);
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
