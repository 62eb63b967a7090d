/*
 * Builds one fixed-position list item for a past version: a marquee version label, a dimmed date
 * label, and three views that start hidden (a progress bar, a corner label image and a prompt
 * text). Callers fill in the text through the setters. The tags set by setViewTag and
 * setIvLabelTag make the hidden views reachable through findViewWithTag, and the two visibility
 * setters show or hide them.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalvino.utils.Adaption;

/**
 * 历史版本列表Item
 */
public class HistoryVersionView extends RelativeLayout {

	private TextView versionTxt, dateTxt;
	private FProgress mProgress;
	private ImageView ivLabel;
	private TextView promptTxt;
	private Context context;

	public HistoryVersionView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Each child gets absolute offsets and sizes from RelativeLayoutHelper. The final boolean is
	 * true for the text views and false for the progress bar and label image.
	 */
	private void initView() {
		setBackgroundResource(R.drawable.details_recommend_bj);
		versionTxt = new TextView(context);
		versionTxt.setGravity(Gravity.LEFT);
		versionTxt.setSingleLine(true);
		// A repeat limit of -1 makes the marquee repeat without end.
		versionTxt.setMarqueeRepeatLimit(-1);
		versionTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		versionTxt.setTextColor(getResources().getColor(R.color.white));
		Adaption.adaptionTextSize(versionTxt, 36);
		addView(versionTxt,
				RelativeLayoutHelper.createSizedLayoutParams(26, 40, 260,
						LayoutParams.WRAP_CONTENT, true));
		dateTxt = new TextView(context);
		dateTxt.setGravity(Gravity.LEFT);
		// An alpha of 102 out of 255 makes the white date text about 40% opaque.
		dateTxt.setTextColor(Color.argb(102, 255, 255, 255));
		Adaption.adaptionTextSize(dateTxt, 28);
		addView(dateTxt,
				RelativeLayoutHelper.createSizedLayoutParams(26, 104,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true));
		mProgress = new FProgress(getContext());
		// The progress bar starts invisible rather than gone, so its 300x20 slot is still kept in
		// the layout.
		mProgress.setVisibility(View.INVISIBLE);
		mProgress.setImageSize(300, 20);
		mProgress.setBack("d_p_1.png", "d_p_1.png");
		mProgress.setBar("d_p_2.png");
		mProgress.setStartPos(0);
		mProgress.setShowBack(true);
		addView(mProgress,
				RelativeLayoutHelper.createSizedLayoutParams(6, 190, 300, 20,
						false));
		ivLabel = new ImageView(getContext());
		ivLabel.setBackgroundResource(R.drawable.tag_in);
		ivLabel.setVisibility(View.INVISIBLE);
		ivLabel.setScaleType(ScaleType.CENTER_CROP);
		addView(ivLabel,
				RelativeLayoutHelper.createSizedLayoutParams(231, 5, 90, 36,
						false));
		promptTxt = new TextView(context);
		promptTxt.setGravity(Gravity.LEFT);
		promptTxt.setTextColor(getResources().getColor(
				R.color.detail_pb_reach));
		promptTxt.setText(getResources().getString(R.string.detail_prompt));
		promptTxt.setVisibility(View.INVISIBLE);
		Adaption.adaptionTextSize(promptTxt, 24);
		// The prompt is placed at offset 26,180 and fills the parent, so it overlaps the progress
		// bar's area at 6,190.
		addView(promptTxt,
				RelativeLayoutHelper.createSizedLayoutParams(26, 180,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true));
	}

	public void setVersion(String version) {
		versionTxt.setText(version);
	}

	public void setDate(String date) {
		dateTxt.setText(date);
	}

	public TextView getVersionTxt() {
		return versionTxt;
	}

	public TextView getPromptTxt() {
		return promptTxt;
	}

	/**
	 * The prompt gets the same tag with "prompt" appended. For tag "v3", the two views are tagged
	 * "v3" and "v3prompt", so they can be told apart.
	 */
	public void setViewTag(String tag) {
		mProgress.setTag(tag);
		promptTxt.setTag(tag + "prompt");
	}

	public void setIvLabelTag(String tag) {
		ivLabel.setTag(tag);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.INVISIBLE.
	 */
	public void setIvVisable(int show) {
		ivLabel.setVisibility(show);
	}

	public void setPromptTxtVisable(int show) {
		promptTxt.setVisibility(show);
	}
}
