/*
 * Shows the NewScreen. A screen cached under "new" in ScreenRegistry is reused after being
 * detached from its old parent; otherwise a new one is created, initialised and set to index 0,
 * loaded, and its default focus is awaited.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import base.cache.ScreenRegistry;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.NewScreen;

public class NewActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseScreen baseScreen = ScreenRegistry.removeScreen("new");
		if(baseScreen!=null){
			// Removing the cached screen from its old parent stops Android from refusing to attach
			// a view that already has a parent.
			ViewGroup vg = (ViewGroup) baseScreen.getParent();
			if(vg!=null)
				vg.removeView(baseScreen);
			super.setCurScr(baseScreen);
		}else{
			baseScreen = new NewScreen(this);
			super.setCurScr(baseScreen);
			((NewScreen) baseScreen).init(0);
			((NewScreen)baseScreen).setIndex(0);
			((NewScreen) baseScreen).load();
			MainActivity.getInstance().waitFocus(
					((NewScreen) baseScreen).getDefaultFocus());
		}
	}
}
