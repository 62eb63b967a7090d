package com.dalvino.screen;

import android.content.Context;

import com.dalvino.activity.YingyongTopListActivity;

/**
 * App ranking screen with week, month and all-time lists (type 1, as the home ranking of apps);
 * it has no search entry and no sort menu.
 */
public class YingyongTopScreen extends YinyinTopScreen {

    public YingyongTopScreen(Context context) {
        super(context, 1);
        lang[0][0] = "应用排行";
        lang[1][0] = "應用排行";
        key = "yingyongtop";
        detail = YingyongTopListActivity.class;
    }
}
