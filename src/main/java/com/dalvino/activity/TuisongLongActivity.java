package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.bean.TuisongBean;
import com.dalvino.screen.PushAdScreen;

/**
 * Shows a pushed ad full screen (PushAdScreen); the push (TuisongBean) comes as the Serializable
 * extra "tuisong". OK on the ad opens the app or topic it points to.
 */
public class TuisongLongActivity extends MainActivity {
    public static final String EXTRA_TUISONG = "tuisong";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TuisongBean bean = (TuisongBean) getIntent().getSerializableExtra(EXTRA_TUISONG);
        if (bean == null) {
            finish();
            return;
        }
        PushAdScreen screen = new PushAdScreen(this);
        screen.setData(bean);
        setCurScr(screen);
        screen.initViews();
        waitFocus(screen.getDefaultFocus());
    }
}
