package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.DeviceInfoScreen;

/**
 * Shows the device information.
 */
public class DeviceInfoActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfoScreen screen = new DeviceInfoScreen(this);
        setCurScr(screen);
        screen.initViews();
        waitFocus(screen.getDefaultFocus());
    }
}
