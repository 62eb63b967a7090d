/*
 * Base for the app's activities: each onCreate stores the activity in a static slot that logEvent
 * uses as its context. onResume and onPause report page timing to both analytics agents under one
 * fixed page name.
 */
package com.cyradex.cesu;

import android.app.Activity;
import android.os.Bundle;

import com.tendcloud.tenddata.TCAgent;
import com.cyradex.cesu.util.BitmapCache;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	private final String pageName="tongji.Base";

	/**
	 * Set by every onCreate to the activity being created, so an activity must have been created
	 * before any event is logged.
	 */
	private static BaseActivity current;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		current = this;

	}

	public static BaseActivity getCurrent() {
		return current;
	}

	public void exit(){
		BitmapCache.clear();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 测试完毕
	 */
	public void onTestComplete(){

	}

	@Override
	protected void onPause() {
	    super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
	    super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public static void logEvent(String eventName){
		MobclickAgent.onEvent(current, eventName);
		 TCAgent.onEvent(current, eventName);
	}


}
