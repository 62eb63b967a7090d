package com.dalvino.activity;

import android.os.Bundle;
import android.text.TextUtils;

import base.main.MainActivity;

import com.dalvino.api.URLs;
import com.dalvino.screen.DetailScreen;

/**
 * The detail page of one app of the store: the extra detail_url holds the app's id, whose detail
 * the screen loads from the store; the older screens give the whole detail address as extra url.
 */
public class NewDetailActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("detail_url");
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = TextUtils.isEmpty(appId) ? null : URLs.DETAIL_APP + appId;
        }
        DetailScreen screen = new DetailScreen(this, url, false, true);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }
}
