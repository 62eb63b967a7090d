/*
 * Builds the audio and video list screen: a title, a sort hint, a search entry and three category
 * entries down the side. init must run before any other method, because it creates the menu items,
 * the hint label and the OrderMenu that the other methods use. Confirming a tile reports the
 * category's analytics event, stores the screen in ScreenRegistry and opens YinyinListActivity.
 * Confirming the search entry opens search. resetOrder and menu share the reset flag, and setQuit
 * decides whether back leaves the app.
 */
package com.dalvino.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

import base.cache.ScreenRegistry;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalvino.activity.Manager;
import com.dalvino.activity.SearchMainActivity;
import com.dalvino.activity.YinyinListActivity;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.ListTile;
import com.dalvino.view.OrderMenu;

public class YinyinScreen extends ListScreen {
    // row 0: simplified Chinese, row 1: traditional Chinese
    private String lang[][] = new String[][]{

            new String[]{
                    "全部影音",
                    "按菜单键选择排序  | 当前:默认排序  |",
                    "搜索",
                    "视频点播",
                    "电视直播",
                    "音乐娱乐",
                    "按菜单键选择排序  | 当前:更新排序",
                    "按菜单键选择排序  | 当前:热度排序",
                    "按菜单键选择排序  | 当前:评分排序"},

            new String[]{
                    "全部影音",
                    "按菜單鍵選擇排序  | 當前:默認排序  |",
                    "搜索",
                    "視頻點播",
                    "電視直播",
                    "音樂娛樂",
                    "按菜單鍵選擇排序  | 當前:更新排序",
                    "按菜單鍵選擇排序  | 當前:熱度排序",
                    "按菜單鍵選擇排序  | 當前:評分排序"}
    };

    /**
     * Event names for side entries 1 to 3. ok() reads umentEvents[curMi - 1], so entry 0 (search)
     * has no event.
     */
    private final String umentEvents[] = new String[]{
            "video_total_fiml",
            "video_total_live",
            "video_total_music"
    };

    /**
     * Created at the end of init and shown by menu(), so it is null until init runs.
     */
    private OrderMenu menu;
    /**
     * Sort hint label, rewritten by orderChanged.
     */
    private TextView menu_tv;
    /**
     * Set by resetOrder and cleared by the next menu(), so only the first show after a reset
     * receives true.
     */
    private boolean reset;
    /**
     * When true, back() quits the whole app instead of delegating to the superclass. It changes
     * only through setQuit.
     */
    private boolean quit;

    public YinyinScreen(Context context) {
        super(context);
    }

    /**
     * Builds the views and highlights side entry curMi, which must be 0 to 3 because mis has four
     * slots. Views are created with MainActivity.getInstance() rather than the constructor's
     * context.
     */
    public void init(int curMi) {
        super.init();
        Context context = MainActivity.getInstance();
        // Three list URLs that differ only in modid. Each ends with page= so a page number can be
        // appended.
        url = new String[]{
                "http://down.appstore.example/apinew/list.php?modid=9&page=",
                "http://down.appstore.example/apinew/list.php?modid=8&page=",
                "http://down.appstore.example/apinew/list.php?modid=3&page=",
        };

        addCommonImage(new ImageRequest("liebiao_top_back.png", this));
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        Image back = new Image(context);
        back.setImg("liebiao_top_back.png", -1);
        super.addView(back,
                RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));
        TextView title = new TextView(context);
        title.setText(lang[AppConfig.errorCount][0]);
        // setTextSize(float) takes sp, so dividing by scaledDensity cancels the sp factor and the
        // text renders at the scaled value in pixels.
        title.setTextSize(ScreenAdapter.scaleMin(46) / dis.scaledDensity);
        title.setTextColor(0xffffffff);
        super.addView(title,
                RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));

        Image menuIcon = new Image(context);
        menuIcon.setImg("menu.png", -1);
        super.addView(menuIcon,
                RelativeLayoutHelper.createSizedLayoutParams(1180, 65, 33, 33, false));
        menu_tv = new TextView(context);
        menu_tv.setText(lang[AppConfig.errorCount][1]);
        menu_tv.setTextSize(ScreenAdapter.scaleMin(28) / dis.scaledDensity);
        menu_tv.setTextColor(0xffffffff);
        super.addView(menu_tv,
                RelativeLayoutHelper.createSizedLayoutParams(1220, 60, 600, 55, false));

        Line line = new Line(context);
        line.setColor(0x66ffffff);
        super.addView(line,
                RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));
        // Search sits at slot 0 and the three categories at 1 to 3. Each tag is "mi-" plus its
        // slot, which setCur parses back into the index.
        mis = new ListMenuItem[4];

        ListMenuItem item = new ListMenuItem(context);
        item.setTag("mi-0");
        item.setIcon("liebiao_nav_search.png", 47, 45);
        item.setName(lang[AppConfig.errorCount][2]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 190, 166, 50, false));
        mis[0] = item;


        // Divider drawn beneath the search entry, setting it apart from the category entries.
        Image d2 = new Image(context);
        d2.setImg("liebiao_nav_search2.png", -1);
        super.addView(d2,
                RelativeLayoutHelper.createSizedLayoutParams(46, 260, 278, 2, false));


        item = new ListMenuItem(context);
        item.setTag("mi-1");
        item.setName(lang[AppConfig.errorCount][3]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 290, 166, 50, false));
        mis[1] = item;

        item = new ListMenuItem(context);
        item.setTag("mi-2");
        item.setName(lang[AppConfig.errorCount][4]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 390, 166, 50, false));
        mis[2] = item;
        item = new ListMenuItem(context);
        item.setTag("mi-3");
        item.setName(lang[AppConfig.errorCount][5]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 490, 166, 50, false));
        mis[3] = item;
        this.curMi = curMi;
        // Highlights the starting entry; a curMi outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException here.
        mis[curMi].setHightLight(true);
        menu = new OrderMenu(context);
    }

    /**
     * After the superclass records cur, a menu tag is turned into its index: "mi-2" splits into
     * ["mi", "2"] and calls setCurMenu(2). Other tags are only recorded. cur must be non-null,
     * since startsWith is called on it.
     */
    @Override
    public void setCur(String cur) {
        super.setCur(cur);
        if (cur.startsWith("mi-")) {
            super.setCurMenu(Integer.parseInt(cur.split("-")[1]));
        }
    }

    /**
     * Acts on the focus after the superclass handling. A tile tag ("lt-...") opens that tile's
     * list and "mi-0" opens search. A null cur or any other tag does nothing more.
     */
    @Override
    public void ok() {
        super.ok();
        if (cur != null) {
            if (cur.startsWith("lt-")) {
                // report the analytics event of the current category
                try {
                    // Only categories 1 to 3 report; with curMi 2 the event is umentEvents[1],
                    // "video_total_live". The empty catch lets navigation below go ahead even if
                    // reporting throws.
                    if (curMi >= 1 && curMi <= 3) {
                        MainActivity.onEvent(umentEvents[curMi - 1]);
                    }
                } catch (Exception e) {
                }

                // Stores this screen under "yinyinlist" before the detail activity starts. The
                // focused view is cast to ListTile, so "lt-" tags must belong to ListTile views.
                ScreenRegistry.putScreen("yinyinlist", this);
                Manager.toNewDetailActivity(((ListTile) super.findViewWithTag(cur)).getUrl(), "",
                        false, getContext(), YinyinListActivity.class);
            } else if (cur.equals("mi-0")) {
                // The static clazz field is assigned the video list class before toSearchActivity
                // is called.
                SearchMainActivity.clazz = YinyinListActivity.class;
                Manager.toSearchActivity(true, false);
            }
        }
    }

    @Override
    public void back() {
        if (quit) MainActivity.getInstance().quit();
        else super.back();
    }

    @Override
    public void menu() {
        // Passes the current reset flag, then clears it. A click at position 2 reports
        // "video_list_caidan_2", and every open reports "video_list_caidan".
        menu.show(reset, new OrderMenu.OrderMenuCallBack() {
            @Override
            public void onMenuItemClicked(int position) {
                MainActivity.onEvent("video_list_caidan_" + position);
            }
        });
        reset = false;
        MainActivity.onEvent("video_list_caidan");
    }

    @Override
    public void orderChanged(final int order) {
        // Posted with runOnUiThread so the label changes on the UI thread even when called from
        // another thread. Orders 1 to 4 choose hints 1, 6, 7 and 8; any other order leaves the
        // text unchanged.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (order == 1)
                    menu_tv.setText(lang[AppConfig.errorCount][1]);
                else if (order == 2)
                    menu_tv.setText(lang[AppConfig.errorCount][6]);
                else if (order == 3)
                    menu_tv.setText(lang[AppConfig.errorCount][7]);
                else if (order == 4)
                    menu_tv.setText(lang[AppConfig.errorCount][8]);
            }
        });
    }


    public void setQuit(boolean isquit) {
        quit = isquit;
    }

    @Override
    protected void resetOrder() {
        // Marks the next menu() as a reset, so OrderMenu.show receives true exactly once.
        super.resetOrder();
        reset = true;
    }
}
