package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.FilmZtScreen;

/**
 * Shows a film topic (extra url).
 */
public class FilmZtActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilmZtScreen screen = new FilmZtScreen(getIntent().getStringExtra("url"), this);
        setCurScr(screen);
        screen.initViews();
        waitFocus(screen.getDefaultFocus());
    }
}
