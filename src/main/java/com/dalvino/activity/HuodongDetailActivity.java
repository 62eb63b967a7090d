package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.HuodongDetailScreen;

/**
 * Shows one event: its picture (big), time, type, and the app it offers (downurl, pn, appid).
 */
public class HuodongDetailActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HuodongDetailScreen screen = new HuodongDetailScreen(this, getIntent().getStringExtra("big"), getIntent().getStringExtra("mtime"),
                getIntent().getStringExtra("type"), getIntent().getStringExtra("downurl"), getIntent().getStringExtra("pn"),
                getIntent().getIntExtra("appid", 0));
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
