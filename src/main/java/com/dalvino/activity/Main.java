package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.helper.AppUpdateHelper;

/**
 * The home screen opened from inside the store (back to home, or to one of its tabs): the extra
 * main_tab_index gives the tab by its position, whose tab in the strip ("na-" plus its id) takes
 * the focus and whose page shows; -1 keeps the home screen's default focus.
 */
public class Main extends MainActivity {
    /** set when the novice guide could not be fetched at start */
    public static boolean noviceGuideFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHome(getIntent().getIntExtra("main_tab_index", -1));
    }

    /**
     * The store's own update check is over and no update prompt is waiting: the installed apps'
     * update check runs now (it starts the automatic updates when they are on).
     */
    public void onUpdateCheckFinished() {
        AppUpdateHelper.getInstance().checkUpdatesWithCallback(this, null);
    }
}
