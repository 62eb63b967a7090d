/*
 * Shows the YinyinScreen list. A screen cached under "yinyinlist" is reused after being detached
 * from its old parent; otherwise one is built from the intent's "start" extra, initialised,
 * indexed, loaded, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.YinyinScreen;

public class YinyinListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseScreen baseScreen = ScreenRegistry.removeScreen("yinyinlist");
		if(baseScreen!=null){
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
			
		}else{
			// start defaults to 1 and is one-based: start 2 gives init(2) and setIndex(1), and the
			// default gives setIndex(0).
			int start = YinyinListActivity.this.getIntent().getIntExtra("start", 1);
			baseScreen = new YinyinScreen(YinyinListActivity.this);
			
			super.setCurScr(baseScreen);
			
			((YinyinScreen) baseScreen).init(start);
			((YinyinScreen)baseScreen).setIndex(start-1);
			((YinyinScreen) baseScreen).load();
			MainActivity.getInstance().waitFocus(
					((YinyinScreen) baseScreen).getDefaultFocus());
		}
	}
}
