package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.helper.AppUpdateHelper;

/**
 * The store's launcher and home screen. Started by the host (ACTION_MAIN) it shows the home on its
 * default tab with the boot ad over it, the start's update check and pop-ups after it. Opened from
 * inside the store (back to home, or to one of its tabs; those intents carry no action), the extra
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
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            showBootAd();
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
