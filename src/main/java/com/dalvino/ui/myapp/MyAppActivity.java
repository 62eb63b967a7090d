package com.dalvino.ui.myapp;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.MyAppScreen;

/**
 * Shows the user's apps.
 */
public class MyAppActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyAppScreen screen = new MyAppScreen(this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
