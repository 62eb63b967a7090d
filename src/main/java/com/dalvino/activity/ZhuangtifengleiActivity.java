package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.ZhuangtifengleiScreen;

/**
 * Shows the topic categories.
 */
public class ZhuangtifengleiActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhuangtifengleiScreen screen = new ZhuangtifengleiScreen(this);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
