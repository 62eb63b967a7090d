package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.SynScreen;

/**
 * Shows the backup and restore entries.
 */
public class SynActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SynScreen screen = new SynScreen(this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
