package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.HuodongScreen;

/**
 * Shows the store's events (activities) list.
 */
public class HuodongActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HuodongScreen screen = new HuodongScreen(this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
