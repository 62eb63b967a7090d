package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.FilmTjScreen;

/**
 * Shows a film recommendation list (extra url).
 */
public class FilmTjActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilmTjScreen screen = new FilmTjScreen(getIntent().getStringExtra("url"), this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
