package com.dalvino.ui.main.discover;

import android.content.Context;

/**
 * The 自定义 tab of the home screen: the discover data of its tab as app cards.
 */
public class CustomFlagment extends WelfareFlagment {

    public CustomFlagment(Context context) {
        super(context);
    }
}
