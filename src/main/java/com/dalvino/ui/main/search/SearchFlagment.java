package com.dalvino.ui.main.search;

import android.content.Context;

import com.dalvino.ui.main.discover.WelfareFlagment;
/**
 * The 搜索 tab of the home screen: the discover data of its tab as app cards.
 */
public class SearchFlagment extends WelfareFlagment {

    public SearchFlagment(Context context) {
        super(context);
    }
}
