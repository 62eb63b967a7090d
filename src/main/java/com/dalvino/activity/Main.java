package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.MainScreen2;

/**
 * The home screen opened from inside the store (back to home, or to one of its tabs): the extra
 * main_tab_index picks the tab by its position, -1 keeps the default tab.
 */
public class Main extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseScreen home = createHomeScreen();
        if (home == null) {
            return;
        }
        setCurScr(home);
        int index = getIntent().getIntExtra("main_tab_index", -1);
        if (index >= 0 && home instanceof MainScreen2) {
            ((MainScreen2) home).selectTabByIndex(index);
        } else {
            waitFocus(home.getDefaultFocus());
        }
    }
}
