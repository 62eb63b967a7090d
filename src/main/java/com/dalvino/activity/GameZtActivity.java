package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.GameZtScreen;

/**
 * Shows the game topics.
 */
public class GameZtActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameZtScreen screen = new GameZtScreen(this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
