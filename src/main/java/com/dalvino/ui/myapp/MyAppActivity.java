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
        screen.setPos(getIntent().getStringExtra("pos")); // what its openers send: a slot to pick an app for, and the title
        screen.setName(getIntent().getStringExtra("name"));
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
