package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.TrafficStatsScreen;

/**
 * Shows the traffic of each app.
 */
public class TrafficMonirotDetailAcvitity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrafficStatsScreen screen = new TrafficStatsScreen(this);
        setCurScr(screen);
        screen.initViews();
        waitFocus(screen.getDefaultFocus());
    }
}
