/*
 * Shows the YouxiTopScreen list. A screen cached under "youxitop" is reused after being detached
 * from its old parent; otherwise one is built from the intent's "start" extra, initialised,
 * indexed, loaded, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.YouxiTopScreen;

public class YouxiTopListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseScreen baseScreen = ScreenRegistry.removeScreen("youxitop");
		if(baseScreen!=null){
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
			
		}else{
			// start defaults to 1 and goes to setIndex unchanged, unlike YouxiListActivity, so
			// start 4 gives init(4) and setIndex(4).
			int start = YouxiTopListActivity.this.getIntent().getIntExtra("start", 1);
			baseScreen = new YouxiTopScreen(YouxiTopListActivity.this);
			
			super.setCurScr(baseScreen);
			
			((YouxiTopScreen) baseScreen).init(start);
			((YouxiTopScreen)baseScreen).setIndex(start);
			((YouxiTopScreen) baseScreen).load();
			MainActivity.getInstance().waitFocus(
					((YouxiTopScreen) baseScreen).getDefaultFocus());
		}
	}
}
