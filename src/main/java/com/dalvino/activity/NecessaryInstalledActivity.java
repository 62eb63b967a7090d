/*
 * Shows the necessary-installed screen. A screen stored in ScreenRegistry under
 * "NECESSARY_INSTALLED" is reused after being detached from its old parent; otherwise a new one is
 * built from the intent's "url" extra, initialised, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.NecessaryInstalledScreen;

public class NecessaryInstalledActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseScreen baseScreen = ScreenRegistry.removeScreen("NECESSARY_INSTALLED");
		if(baseScreen!=null){
			// A view can have only one parent, so the cached screen is removed from its old
			// container before being set as the current screen.
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
		}else{
			String json = NecessaryInstalledActivity.this.getIntent().getStringExtra("url");
			baseScreen = new NecessaryInstalledScreen(NecessaryInstalledActivity.this, json);
			
			super.setCurScr(baseScreen);
			
			((NecessaryInstalledScreen) baseScreen).init();
			MainActivity.getInstance().waitFocus(
					((NecessaryInstalledScreen) baseScreen).getDefaultFocus());
		}
	}
}
