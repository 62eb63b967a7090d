/*
 * Builds a ranking list screen with three tabs (weekly, monthly and overall) whose list URLs embed
 * the ranking type passed to the constructor, 7 by default. Search is turned off and every side
 * entry is a list tab. init must run before use; it builds the title, the divider and the tabs,
 * then highlights the starting tab. Confirming a tile registers the screen in ScreenRegistry under
 * key and opens the detail class.
 */
package com.dalvino.screen;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import base.cache.ScreenRegistry;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalvino.activity.Manager;
import com.dalvino.activity.YinyinTopListActivity;
import com.dalvino.api.URLs;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.ListTile;

public class YinyinTopScreen extends ListScreen {
    // row 0: simplified Chinese, row 1: traditional Chinese
    protected String lang[][] = new String[][]{

            new String[]{
                    "影音排行",
                    "周排行",
                    "月排行",
                    "总排行"},

            new String[]{
                    "影音排行",
                    "周排行",
                    "月排行",
                    "總排行"}
    };

    // The ranking's type in the list URLs; ok() registers the screen under key and opens detail.
    private final int type;
    /**
     * key and detail are protected and non-final, so a subclass can swap the registry key and the
     * activity that ok() opens.
     */
    protected String key = "yinyintop";
    protected Class<?> detail = YinyinTopListActivity.class;

    public YinyinTopScreen(Context context) {
        this(context, 7);
    }

    public YinyinTopScreen(Context context, int type) {
        super(context);
        this.type = type;
        super.setNoSearch(true);
    }

    public void init(int curMi) {
        super.init();
        Context context = MainActivity.getInstance();
        // With type 7 the first URL ends in paihangall.php?day=7&type=7&page=. The first two URLs
        // differ only in day (7 or 30), and the third uses desc.php with type as modid. All three
        // end in page= so a page number can be appended.
        url = new String[]{
                URLs.URL_API_HOST + "apinew/paihangall.php?day=7&type=" + type + "&page=",
                URLs.URL_API_HOST + "apinew/paihangall.php?day=30&type=" + type + "&page=",
                URLs.URL_API_HOST + "apinew/desc.php?modid=" + type + "&page=",
        };
        super.setNoSearch(true);

        addCommonImage(new ImageRequest("liebiao_top_back.png", this));
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        Image back = new Image(context);
        back.setImg("liebiao_top_back.png", -1);
        super.addView(back,
                RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));
        TextView title = new TextView(context);
        title.setText(lang[AppConfig.errorCount][0]);
        title.setTextSize(ScreenAdapter.scaleMin(46) / dis.scaledDensity);
        title.setTextColor(0xffffffff);
        super.addView(title,
                RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));


        Line line = new Line(context);
        line.setColor(0x66ffffff);
        super.addView(line,
                RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));
        // One slot per tab and no search entry, so curMi must be 0 to 2 for the highlight below.
        mis = new ListMenuItem[3];


        ListMenuItem item = new ListMenuItem(context);
        item.setTag("mi-0");
        item.setName(lang[AppConfig.errorCount][1]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 190, 166, 50, false));
        mis[0] = item;


        item = new ListMenuItem(context);
        item.setTag("mi-1");
        item.setName(lang[AppConfig.errorCount][2]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 290, 166, 50, false));
        mis[1] = item;

        item = new ListMenuItem(context);
        item.setTag("mi-2");
        item.setName(lang[AppConfig.errorCount][3]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 390, 166, 50, false));
        mis[2] = item;

        this.curMi = curMi;
        mis[curMi].setHightLight(true);
    }

    /**
     * Menu tags map to their tab index, so "mi-1" calls setCurMenu(1). cur must be non-null.
     */
    @Override
    public void setCur(String cur) {
        super.setCur(cur);
        if (cur.startsWith("mi-")) {
            super.setCurMenu(Integer.parseInt(cur.split("-")[1]));
        }
    }

    @Override
    public void ok() {
        super.ok();
        // TextUtils.isEmpty covers both null and an empty tag, so nothing happens unless a tile is
        // focused. The focused view is cast to ListTile.
        if (!TextUtils.isEmpty(cur) && cur.startsWith("lt-")) {
            // The screen is registered under key ("yinyintop" here) before the detail activity starts.
            ScreenRegistry.putScreen(key, this);
            Manager.toNewDetailActivity(((ListTile) super.findViewWithTag(cur)).getUrl(), "",
                    false, getContext(), detail);
        }
    }
}
