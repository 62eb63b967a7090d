/*
 * Shows the YouxiScreen list. A screen cached under "youxilist" is reused after being detached
 * from its old parent; otherwise one is built from the intent's "start" extra, initialised,
 * indexed, loaded, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.YouxiScreen;

public class YouxiListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseScreen baseScreen = ScreenRegistry.removeScreen("youxilist");
		if(baseScreen!=null){
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
		}else{
			// start defaults to 1 and is one-based: start 4 gives init(4) and setIndex(3), and the
			// default gives setIndex(0).
			int start = YouxiListActivity.this.getIntent().getIntExtra("start", 1);
			baseScreen = new YouxiScreen(YouxiListActivity.this);
			
			super.setCurScr(baseScreen);
			
			((YouxiScreen) baseScreen).init(start);
			((YouxiScreen)baseScreen).setIndex(start-1);
			((YouxiScreen) baseScreen).load();
			MainActivity.getInstance().waitFocus(
					((YouxiScreen) baseScreen).getDefaultFocus());
		}
	}
}
