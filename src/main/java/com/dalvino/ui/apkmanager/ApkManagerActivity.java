package com.dalvino.ui.apkmanager;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.InstallScreen;

/**
 * Shows the installation packages on the device.
 */
public class ApkManagerActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InstallScreen screen = new InstallScreen(this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
