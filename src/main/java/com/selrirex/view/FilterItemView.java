/*
 * One list row that shows an app's icon, name and status text and carries a toggle button. bind
 * reads only the first entry of its list to fill the views and tags the button "abu-" plus the row
 * index. Releasing a touch on the button moves BaseActivity's focus to that tag and calls the
 * current screen's confirm handler. refresh and updateState redraw the button and status label
 * from the entry's enabled flag. The row of stateTexts is chosen by AppConfig.errorCount.
 */
package com.selrirex.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.view.Label;
import com.cyradex.cesu.util.LayoutParamsFactory;
import com.cyradex.cesu.util.ScreenAdapter;
import com.selrirex.BaseActivity;
import com.selrirex.model.AppEntry;
import base.config.AppConfig;

import java.util.ArrayList;

public class FilterItemView extends RelativeLayout {
	private FlipButton toggleButton;
	private ImageView iconView;
	private TextView nameView;
	private int tagIndex;
	private boolean state;
	private ArrayList<AppEntry> data;
	/**
	 * Row 1 holds front images and row 0 back images; column 0 serves the enabled state and column
	 * 1 the disabled one.
	 */
	private String[][] buttonImages={{"atm_bt11.png","atm_bt12.png"},{"atm_bt11_f.png","atm_bt12_f.png"}};
	private Label stateLabel;
	// one row per language: simplified and traditional Chinese
	private String[][] stateTexts={{"已启动","已禁止","禁止","开启"},{"已啟動","已禁止","禁止","開啟"}};

	public FilterItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		BackgroundLayout backgroundLayout = new BackgroundLayout(context);
		backgroundLayout.setBg("atm_item_bg.png");
		super.addView(backgroundLayout, LayoutParamsFactory
				.createLayoutParams(65, 0, 1095, 150));
		Resources resources=super.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();

		iconView = new ImageView(context);
		backgroundLayout.addView(iconView, LayoutParamsFactory
				.createLayoutParams(20, 15, 100, 100));

		nameView = new TextView(context);
		nameView.setTextColor(Color.WHITE);
		// setTextSize takes sp, so dividing pixels by scaledDensity renders the scaled size in
		// pixels; for example 105 px at scaledDensity 1.5 gives 70 sp, which draws as 105 px.
		nameView.setTextSize((ScreenAdapter.scaleMin(70)/dm.scaledDensity));
		backgroundLayout.addView(nameView, LayoutParamsFactory.createLayoutParams(150,
				30, -1, -1));
		
		stateLabel = new Label(context);
		stateLabel.setColor(0xffbabec5);
		stateLabel.setSize(ScreenAdapter.scaleHeight(34));
		backgroundLayout.addView(stateLabel, LayoutParamsFactory.createLayoutParams(695,
				30, -1, -1));
		
		toggleButton = new FlipButton(context);
		toggleButton.addTo(backgroundLayout, 810, 0, 279, 150);

		toggleButton.setOnTouchListener(new OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				// Only the release acts; returning true claims every event, so the button receives
				// the whole gesture.
				if(event.getAction()==MotionEvent.ACTION_UP){
					BaseActivity.getInstance().setFocus((String)toggleButton.getTag());
					BaseActivity.getInstance().getCurScr().getKeyHandler().onConfirm();
				}
				return true;
			}
			
		});

	}

	public void bind(ArrayList<AppEntry> data, int tagIndex) {
		this.data = data;
		this.tagIndex = tagIndex;
		// The list must hold at least one element.
		AppEntry appEntry = data.get(0);
		if (appEntry != null) {
			iconView.setImageDrawable(appEntry.source.appInfo.icon);
			nameView.setText(appEntry.source.appInfo.appName);
			// Cached for getState until the next refresh.
			state = appEntry.source.isEnabled();
			updateState(state);
			toggleButton.setTag("abu-"+tagIndex);
		}
	}

	public void updateState(boolean state) {
		if (state) {
			toggleButton.setFront(buttonImages[1][0]);
			toggleButton.setBack(buttonImages[0][0]);
			// AppConfig.errorCount must be 0 or 1 to index stateTexts.
			toggleButton.setText(stateTexts[AppConfig.errorCount][2]);
			stateLabel.setText(stateTexts[AppConfig.errorCount][0]);
		} else {
			toggleButton.setFront(buttonImages[1][1]);
			toggleButton.setBack(buttonImages[0][1]);
			toggleButton.setText(stateTexts[AppConfig.errorCount][3]);
			stateLabel.setText(stateTexts[AppConfig.errorCount][1]);
		}
		 // postInvalidate queues the redraw on the UI thread, so updateState can run from other
		 // threads.
		 toggleButton.postInvalidate();
		 stateLabel.postInvalidate();
	}

	public ArrayList<AppEntry> getData() {
		return data;
	}

	public int getTagIndex() {
		return tagIndex;
	}

	public boolean getState() {
		return state;
	}

	public void refresh() {
		// Unlike bind, this does nothing for a null or empty list or a null first entry.
		if (data != null && data.size() > 0 && data.get(0) != null) {
			state = data.get(0).source.isEnabled();
			updateState(state);
		}
	}
	
	

}
