/*
 * Builds the content of a two-button menu dialog: a fixed 785 by 466 panel with a background,
 * centered on the screen, with two bold white buttons stacked inside it. Each button carries a tag
 * made from the class name, so setButtonText can find it later under rootView. The buttons are
 * passed to registViewOnClickListener with true for the upper one and false for the lower one. The
 * upper button then takes focus.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;

public class DownloadManagerMenuDialog extends AbsDalsariaAlertDialog{
	
	private RelativeLayout rootView;
	/**
	 * Tags built from the class name keep these lookups apart from other views' tags.
	 */
	private final String tag_button_positive = DownloadManagerMenuDialog.class.getSimpleName() + "_button_positive";
	private final String tag_button_nagative = DownloadManagerMenuDialog.class.getSimpleName() + "_button_nagative";

	public DownloadManagerMenuDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected View initView(Context context) {
		rootView = new RelativeLayout(context);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundResource(R.drawable.it_bg);
		// The panel is centered by halving the leftover space. For example, a 1920 by 1080 screen
		// gives x = (1920 - 785) / 2 = 567 and y = (1080 - 466) / 2 = 307.
		rootView.addView(layout, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 785)/2, (AppConfig.screenHeight - 466)/2, 785, 466, false));
		
		Button button_positive = new Button(context);
		button_positive.setTag(tag_button_positive);
		button_positive.setTextColor(Color.WHITE);
		// Button.setTextSize(float) takes sp units, so dividing by the scaled density makes the
		// text about scaleMin(40) pixels tall.
		button_positive.setTextSize(ScreenAdapter.scaleMin(40) / ScreenAdapter.getScaledDensity());
		button_positive.setGravity(Gravity.CENTER);
		button_positive.setPadding(0, ScreenAdapter.scaleHeight(3), 0, 0);
		button_positive.setTypeface(Typeface.DEFAULT_BOLD);
		button_positive.setBackgroundResource(R.drawable.btn_login_back);
		// These texts are shown until setButtonText replaces them.
		button_positive.setText("bt1");
		// Both buttons are 333 by 130 at x 226 inside the panel, one at y 100 and the other at y
		// 250.
		layout.addView(button_positive, RelativeLayoutHelper.createSizedLayoutParams(226, 100, 333, 130, false));
		
		
		Button button_nagative = new Button(context);
		button_nagative.setTag(tag_button_nagative);
		button_nagative.setTextColor(Color.WHITE);
		button_nagative.setTextSize(ScreenAdapter.scaleMin(40) / ScreenAdapter.getScaledDensity());
		button_nagative.setGravity(Gravity.CENTER);
		button_nagative.setPadding(0, ScreenAdapter.scaleHeight(3), 0, 0);
		button_nagative.setTypeface(Typeface.DEFAULT_BOLD);
		button_nagative.setBackgroundResource(R.drawable.btn_login_back);
		button_nagative.setText("bt2");
		layout.addView(button_nagative, RelativeLayoutHelper.createSizedLayoutParams(226, 250, 333, 130, false));
		
		registViewOnClickListener(button_positive, true);
		registViewOnClickListener(button_nagative, false);
		
		button_positive.setFocusable(true);
		// Focus is requested after the buttons are added, so the positive button starts focused.
		button_positive.requestFocus();
		return rootView;
	}
	
	/**
	 * This works only after initView has built rootView; before that, or with null text, the call
	 * does nothing. positive selects the upper button, otherwise the lower one.
	 */
	public void setButtonText(String text, boolean positive){
		if(rootView!=null && text!=null){
			((Button)rootView.findViewWithTag(positive ? tag_button_positive : tag_button_nagative)).setText(text);
		}
	}

}
