package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.AppUninstallScreen;

/**
 * Shows the installed apps to uninstall (space_shortage: opened because storage runs low).
 */
public class NewAppUnistallActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUninstallScreen screen = new AppUninstallScreen(this, getIntent().getBooleanExtra("space_shortage", false));
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
