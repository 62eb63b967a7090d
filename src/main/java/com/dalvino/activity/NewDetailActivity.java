package com.dalvino.activity;

import android.os.Bundle;
import android.text.TextUtils;

import base.main.MainActivity;

import com.dalvino.api.URLs;
import com.dalvino.screen.DetailScreen;

/**
 * The detail page of one app of the store: the extra detail_url holds the app's id, whose detail
 * the screen loads from the store.
 */
public class NewDetailActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("detail_url");
        DetailScreen screen = new DetailScreen(this, TextUtils.isEmpty(appId) ? null : URLs.DETAIL_APP + appId, false, true);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
