/*
 * A panel that shows a fixed message saying the device version is too low to install the app, with
 * a button labelled with a quit caption. The constructor builds both children once, with sizes and
 * text scaled for the screen. show makes the panel visible and moves focus to the button, hide
 * removes it from layout with GONE, and isShow reports whether it is visible.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.layout.RelativeLayoutHelper;
import base.device.ScreenAdapter;

import com.coocaa.dalvino.R;
import com.dalvino.utils.Adaption;

public class SystemCheckWindow extends RelativeLayout {
	private TextView contentTxt;
	private Button quitBtn;
	private Context context;

	public SystemCheckWindow(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.memory_bg);
		// Right padding keeps the text off the background's right edge.
		setPadding(0, 0, ScreenAdapter.scaleMin(60), 0);
		initView();
	}

	private void initView() {
		contentTxt = new TextView(this.context);
		RelativeLayout.LayoutParams contentTxtParams = new RelativeLayoutHelper().createSizedLayoutParams(60, 78, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		super.addView(contentTxt, contentTxtParams);
		contentTxt.setText("您的设备版本过低,无法安装该应用!请选择其它应用。");
		contentTxt.setTextColor(getResources().getColor(R.color.white));
		Adaption.adaptionTextSize(contentTxt, 38);
		contentTxt.setGravity(Gravity.LEFT);
		contentTxt.setTypeface(Typeface.DEFAULT_BOLD);
		quitBtn = new Button(this.context);
		LayoutParams quitBtnParams = new RelativeLayoutHelper().createSizedLayoutParams(230, 254, 306, 146, true);
		super.addView(quitBtn, quitBtnParams);
		quitBtn.setBackgroundResource(R.drawable.liebiao_nav_focus);
		quitBtn.setText("退出");
		quitBtn.setTextColor(getResources().getColor(R.color.white));
		quitBtn.setTypeface(Typeface.DEFAULT_BOLD);
		Adaption.adaptionTextSize(quitBtn, 40);
		quitBtn.setGravity(Gravity.CENTER);
	}

	public void show() {
		super.setVisibility(VISIBLE);
		// Focus goes to the button so that remote-key input reaches it straight away.
		quitBtn.requestFocus();
	}

	public void hide() {
		super.setVisibility(View.GONE);
	}

	public boolean isShow() {
		return super.getVisibility() == View.VISIBLE;
	}
}
