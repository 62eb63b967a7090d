package com.dalvino.ui.main.discover;

import android.content.Context;

/**
 * The 发现 tab of the home screen: the discover data of its tab as app cards.
 */
public class DiscoverFlagment extends WelfareFlagment {

    public DiscoverFlagment(Context context) {
        super(context);
    }
}
