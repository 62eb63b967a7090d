/*
 * Shows the YingyongScreen list. A screen cached under "yingyonglist" is reused after being
 * detached from its old parent; otherwise one is built from the intent's "start" extra,
 * initialised, indexed, loaded, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.YingyongScreen;

public class YingyongListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseScreen baseScreen = ScreenRegistry.removeScreen("yingyonglist");
		if(baseScreen!=null){
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
		}else{
			// start defaults to 1 and is one-based: start 3 gives init(3) and setIndex(2), and the
			// default gives setIndex(0).
			int start = YingyongListActivity.this.getIntent().getIntExtra("start", 1);
			baseScreen = new YingyongScreen(YingyongListActivity.this);
			
			super.setCurScr(baseScreen);
			
			((YingyongScreen) baseScreen).init(start);
			((YingyongScreen)baseScreen).setIndex(start-1);
			((YingyongScreen) baseScreen).load();
			MainActivity.getInstance().waitFocus(
					((YingyongScreen) baseScreen).getDefaultFocus());
		}
	}
}
