/*
 * Shows the YinyinTopScreen list. A screen cached under "yinyintop" is reused after being detached
 * from its old parent; otherwise one is built from the intent's "start" extra, initialised,
 * indexed, loaded, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.YinyinTopScreen;

public class YinyinTopListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseScreen baseScreen = ScreenRegistry.removeScreen("yinyintop");
		if(baseScreen!=null){
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
			
		}else{
			// start defaults to 1 and is passed to setIndex without subtracting one, so the
			// default gives init(1) and setIndex(1).
			int start = YinyinTopListActivity.this.getIntent().getIntExtra("start", 1);
			baseScreen = new YinyinTopScreen(YinyinTopListActivity.this);
			
			super.setCurScr(baseScreen);
			
			((YinyinTopScreen) baseScreen).init(start);
			((YinyinTopScreen)baseScreen).setIndex(start);
			((YinyinTopScreen) baseScreen).load();
			MainActivity.getInstance().waitFocus(
					((YinyinTopScreen) baseScreen).getDefaultFocus());
		}
	}
}
