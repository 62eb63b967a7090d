package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.AppUpdateHelper;

/**
 * The home screen opened from inside the store (back to home, or to one of its tabs): the extra
 * main_tab_index gives the tab by its position, whose tab in the strip ("na-" plus its id) takes
 * the focus; -1 keeps the home screen's default focus.
 */
public class Main extends MainActivity {
    /** set when the novice guide could not be fetched at start */
    public static boolean noviceGuideFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseScreen home = createHomeScreen();
        if (home == null) {
            return;
        }
        setCurScr(home);
        int index = getIntent().getIntExtra("main_tab_index", -1);
        if (index >= 0 && index < AppConfig.mainTabs.size()) {
            waitFocus("na-" + AppConfig.mainTabs.get(index).getId());
        } else {
            waitFocus(home.getDefaultFocus());
        }
    }

    /**
     * The store's own update check is over and no update prompt is waiting: the installed apps'
     * update check runs now (it starts the automatic updates when they are on).
     */
    public void onUpdateCheckFinished() {
        AppUpdateHelper.getInstance().checkUpdatesWithCallback(this, null);
    }
}
