/*
 * Shows the YingyongTopScreen list. A screen cached under "yingyongtop" is reused after being
 * detached from its old parent; otherwise one is built from the intent's "start" extra,
 * initialised, indexed, loaded, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.YingyongTopScreen;

public class YingyongTopListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseScreen baseScreen = ScreenRegistry.removeScreen("yingyongtop");
		if(baseScreen!=null){
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
			
		}else{
			// start defaults to 1 and, unlike the plain list activities, is passed to setIndex
			// unchanged, so start 3 gives init(3) and setIndex(3).
			int start = YingyongTopListActivity.this.getIntent().getIntExtra("start", 1);
			baseScreen = new YingyongTopScreen(YingyongTopListActivity.this);
			
			super.setCurScr(baseScreen);
			
			((YingyongTopScreen) baseScreen).init(start);
			((YingyongTopScreen)baseScreen).setIndex(start);
			((YingyongTopScreen) baseScreen).load();
			MainActivity.getInstance().waitFocus(
					((YingyongTopScreen) baseScreen).getDefaultFocus());
		}
	}
}
