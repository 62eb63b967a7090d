package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.TrafficMonitorScreen;

/**
 * Shows the network traffic monitor.
 */
public class TrafficMonirotAcvitity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrafficMonitorScreen screen = new TrafficMonitorScreen(this);
        setCurScr(screen);
        screen.initViews();
        waitFocus(screen.getDefaultFocus());
    }
}
