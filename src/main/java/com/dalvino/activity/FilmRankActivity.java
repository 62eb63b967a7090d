package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.FilmZtScreen2;

/**
 * Shows a film ranking (extra url).
 */
public class FilmRankActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilmZtScreen2 screen = new FilmZtScreen2(getIntent().getStringExtra("url"), this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
