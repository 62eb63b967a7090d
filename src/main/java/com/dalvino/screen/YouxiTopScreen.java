/*
 * Shows a game ranking list screen built on ListScreen, with three paged ranking sources that a
 * three-entry side menu chooses between. After construction, init(curMi) must be called: it fills
 * url, draws the back icon, the title and a divider, and adds menu items tagged mi-0 to mi-2. The
 * position of each item in mis matches its url entry, and init highlights the chosen item. setCur
 * turns a focused menu tag into setCurMenu, and ok on an lt- list tile registers this screen under
 * "youxitop" before opening the detail list activity.
 */
package com.dalvino.screen;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.cache.ScreenRegistry;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalvino.activity.Manager;
import com.dalvino.activity.YouxiTopListActivity;
import com.dalvino.api.URLs;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.ListTile;

public class YouxiTopScreen extends ListScreen {

    /**
     * Each row is one language variant, picked by AppConfig.errorCount. Column 0 is the title and
     * columns 1 to 3 are the menu labels, in the same order as mis.
     */
    private String lang[][] = {
            {"游戏排行", "周排行", "月排行", "总排行"},
            {"遊戲排行", "周排行", "月排行", "總排行"}
    };

    public YouxiTopScreen(Context context) {
        super(context);
        super.setNoSearch(true);
    }

    public void init(int curMi) {
        super.init();
        Context context = MainActivity.getInstance();

        // Index i belongs to menu item mi-i, and each URL ends in an open page= parameter.
        url = new String[3];
        url[0] = URLs.URL_API_HOST + "apinew/paihangall.php?day=7&type=2&page=";
        url[1] = URLs.URL_API_HOST + "apinew/paihangall.php?day=30&type=2&page=";
        url[2] = URLs.URL_API_HOST + "apinew/desc.php?modid=2&page=";
        super.setNoSearch(true);

        // Registers the same asset that the back Image below displays.
        addCommonImage(new ImageRequest("liebiao_top_back.png", this));


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //增加返回图标
        Image back = new Image(context);
        back.setImg("liebiao_top_back.png", -1);
        super.addView(back, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));
        //增加返回文字
        TextView lable = new TextView(context);
        lable.setText(lang[AppConfig.errorCount][0]);
        // ScreenAdapter.scaleMin returns a pixel size and setTextSize(float) takes sp, so dividing
        // by scaledDensity converts it: 69 px at scaledDensity 1.5 gives 46 sp.
        lable.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
        lable.setTextColor(0xffffffff);
        super.addView(lable, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));


        Line topLine = new Line(context);
        topLine.setColor(0x66ffffff);
        super.addView(topLine, RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));

        mis = new ListMenuItem[3];

        ListMenuItem mi0 = new ListMenuItem(context);
        mi0.setTag("mi-0");
        mi0.setName(lang[AppConfig.errorCount][1]);
        super.addView(mi0, RelativeLayoutHelper.createSizedLayoutParams(100, 190, 166, 50, false));
        mis[0] = mi0;

        ListMenuItem mi1 = new ListMenuItem(context);
        mi1.setTag("mi-1");
        mi1.setName(lang[AppConfig.errorCount][2]);
        super.addView(mi1, RelativeLayoutHelper.createSizedLayoutParams(100, 290, 166, 50, false));
        mis[1] = mi1;

        ListMenuItem mi2 = new ListMenuItem(context);
        mi2.setTag("mi-2");
        mi2.setName(lang[AppConfig.errorCount][3]);
        super.addView(mi2, RelativeLayoutHelper.createSizedLayoutParams(100, 390, 166, 50, false));
        mis[2] = mi2;


        // curMi must be 0, 1 or 2, or indexing mis throws ArrayIndexOutOfBoundsException.
        this.curMi = curMi;
        mis[curMi].setHightLight(true);
    }


    @Override
    public void setCur(String cur) {
        super.setCur(cur);
        // A tag such as "mi-2" splits into ["mi", "2"], which makes menu 2 current; any other tag
        // is only recorded by super.setCur.
        if (cur.startsWith("mi-")) {
            String[] ori = cur.split("-");
            super.setCurMenu(Integer.parseInt(ori[1]));
        }
    }

    @Override
    public void ok() {
        super.ok();
        // Only list tiles (lt- tags) open a detail. The screen is stored under "youxitop" in
        // ScreenRegistry before the new activity starts.
        if (!TextUtils.isEmpty(cur) && cur.startsWith("lt-")) {
            ScreenRegistry.putScreen("youxitop",this);
            Manager.toNewDetailActivity(((ListTile) super.findViewWithTag(cur)).getUrl(),"",false,getContext(),YouxiTopListActivity.class);
        }
    }

}
