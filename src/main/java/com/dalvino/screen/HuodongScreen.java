/*
 * Builds the activity list screen: a header with a back icon, a title and a separator, then a
 * horizontally scrolling HuodongFlagment that receives every arrow key. setCur forwards "bt-" and
 * "hd-" tags so the fragment can move to them. For "hd-" items, ok first registers this screen in
 * ScreenRegistry under "huodong" and then delegates.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.TextView;

import base.main.MainActivity;
import base.cache.ScreenRegistry;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.config.AppConfig;
import base.layout.RelativeLayoutHelper;
import base.nview.NHorizontalScrollView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;
import com.dalvino.flagment.HuodongFlagment;
import com.dalvino.view.Image;
import com.dalvino.view.Line;

public class HuodongScreen extends BaseScreen {

	private HuodongFlagment huodong;

	public HuodongScreen(Context c) {
		super(c);
	}

	/**
	 * The title row is chosen by AppConfig.errorCount, which must be 0 or 1.
	 */
	private String[][] lang = { { "活动专区" },{ "活動專區" } };

	@SuppressLint("InflateParams") 
	@Override
	public void init() {
		super.init();
		Context c = MainActivity.getInstance();

		addCommonImage(new ImageRequest("focus.png", this));

		DisplayMetrics dm = c.getResources().getDisplayMetrics();

		Image cai = new Image(c);
		cai.setImg("liebiao_top_back.png", -1);
		super.addView(cai, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));

		TextView bj = new TextView(c);
		bj.setText(lang[AppConfig.errorCount][0]);
		// The size is scaled to the screen in pixels and divided by scaledDensity because
		// setTextSize expects sp.
		bj.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
		bj.setTextColor(0xffffffff);
		super.addView(bj, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));

		Line line = new Line(c);
		line.setColor(0x66ffffff);
		super.addView(line, RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));

		huodong = new HuodongFlagment(c);

		
		 LayoutInflater inflater = (LayoutInflater)
		 c.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		 NHorizontalScrollView hsv;
		 // Falls back to a plain NHorizontalScrollView if inflating the layout fails.
		 try {
		  hsv = (NHorizontalScrollView)inflater.inflate(R.layout.hsv, null); 
		  } catch (Exception e) {
		   hsv = new NHorizontalScrollView(c); }

		
		
		hsv.addView(huodong);

		super.addView(hsv, RelativeLayoutHelper.createSizedLayoutParams(0, 280, AppConfig.screenWidth, 650, false));
	}

	@Override
	public void setCur(String tag) {
		// Only "bt-" and "hd-" tags are forwarded; tag must not be null.
		if (tag.startsWith("bt-") || tag.startsWith("hd-")) {
			huodong.moveto(tag);
		}
		super.setCur(tag);
	}

	@Override
	public String getDefaultFocus() {
		return "bt-0";
	}

	@Override
	public void ok() {
		// Focus with any other prefix makes ok do nothing.
		if (cur.startsWith("hd-")) {
			ScreenRegistry.putScreen("huodong", this);
			huodong.ok();
		} else if (cur.startsWith("bt-")) {
			huodong.ok();
		}
	}

	@Override
	public void down() {
		huodong.down();
	}

	@Override
	public void up() {
		huodong.up();
	}

	@Override
	public void right() {
		huodong.right();
	}

	@Override
	public void left() {
		huodong.left();
	}

	/**
	 * Always returns to the main activity and finishes the current one.
	 */
	@Override
	public void back() {
		MainActivity c = MainActivity.getInstance();
		Manager.toMainActivity(false);
		c.finish();
	}

	public HuodongFlagment getHuodong() {
		return huodong;
	}

}
