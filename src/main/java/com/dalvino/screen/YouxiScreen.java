/*
 * Builds the game list screen: a title, a sort hint, a search entry and seven game categories down
 * the side, each category with its own list URL and analytics event. init must run first, since it
 * creates the menu items, the hint label and the OrderMenu that setCur, ok, menu and orderChanged
 * rely on. Confirming a tile reports the category event, stores the screen in ScreenRegistry under
 * "youxilist" and opens YouxiListActivity. Confirming the search entry opens search with that
 * class. resetOrder and menu share the reset flag, and setQuit decides whether back leaves the
 * app.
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
import com.dalvino.activity.YouxiListActivity;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.ListTile;
import com.dalvino.view.OrderMenu;

public class YouxiScreen extends ListScreen {
    // row 0: simplified Chinese, row 1: traditional Chinese
    private String lang[][] = new String[][]{

            new String[]{
                    "全部游戏",
                    "按菜单键选择排序  | 当前:默认排序  |",
                    "搜索",
                    "遥控游戏",
                    "手柄游戏",
                    "空鼠游戏",
                    "休闲益智",
                    "棋牌桌游",
                    "动作冒险",
                    "体育竞技",
                    "按菜单键选择排序  | 当前:更新排序",
                    "按菜单键选择排序  | 当前:热度排序",
                    "按菜单键选择排序  | 当前:评分排序"},

            new String[]{
                    "全部遊戲",
                    "按菜單鍵選擇排序  | 當前:默認排序  |",
                    "搜索",
                    "遙控遊戲",
                    "手柄遊戲",
                    "空鼠遊戲",
                    "休閒益智",
                    "棋牌桌遊",
                    "動作冒險",
                    "體育競技",
                    "按菜單鍵選擇排序  | 當前:更新排序",
                    "按菜單鍵選擇排序  | 當前:熱度排序",
                    "按菜單鍵選擇排序  | 當前:評分排序"}
    };

    /**
     * One event per category entry 1 to 7, read as umentEvents[curMi - 1]; for example, curMi 4
     * reports "game_total_1".
     */
    private final String umentEvents[] = new String[]{
            "game_total_rc",
            "game_total_handle",
            "game_total_mouse",
            "game_total_1",
            "game_total_2",
            "game_total_3",
            "game_total_4"
    };

    /**
     * Created at the end of init, so menu() called before init would dereference null.
     */
    private OrderMenu menu;
    private TextView menu_tv;
    /**
     * Raised by resetOrder and consumed by the next menu().
     */
    private boolean reset;
    /**
     * Checked by back() and changed only through setQuit.
     */
    private boolean quit;

    public YouxiScreen(Context context) {
        super(context);
    }

    /**
     * Builds all views and highlights entry curMi, which must be 0 to 7 since mis has eight slots.
     * Views use MainActivity.getInstance() as their context.
     */
    public void init(int curMi) {
        super.init();
        Context context = MainActivity.getInstance();
        // Seven list URLs, the same count as the category entries. They differ only in modid and
        // end with page= for the page number.
        url = new String[]{
                "http://down.appstore.example/apinew/list.php?modid=18&page=",
                "http://down.appstore.example/apinew/list.php?modid=20&page=",
                "http://down.appstore.example/apinew/list.php?modid=19&page=",
                "http://down.appstore.example/apinew/list.php?modid=14&page=",
                "http://down.appstore.example/apinew/list.php?modid=15&page=",
                "http://down.appstore.example/apinew/list.php?modid=16&page=",
                "http://down.appstore.example/apinew/list.php?modid=17&page="
        };

        addCommonImage(new ImageRequest("liebiao_top_back.png", this));
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        Image back = new Image(context);
        back.setImg("liebiao_top_back.png", -1);
        super.addView(back,
                RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));
        TextView title = new TextView(context);
        title.setText(lang[AppConfig.errorCount][0]);
        // setTextSize(float) is in sp, so dividing by scaledDensity makes the rendered size equal
        // the scaled pixel value. The hint below does the same with 28.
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
        // Search sits at slot 0 and the categories at 1 to 7. Each tag "mi-n" is parsed back to n
        // by setCur. The second layout argument steps by 100 per entry, from 190 to 890.
        mis = new ListMenuItem[8];


        ListMenuItem item = new ListMenuItem(context);
        item.setTag("mi-0");
        item.setIcon("liebiao_nav_search.png", 47, 45);
        item.setName(lang[AppConfig.errorCount][2]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 190, 166, 50, false));
        mis[0] = item;


        // Divider beneath the search entry, setting it apart from the categories.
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

        item = new ListMenuItem(context);
        item.setTag("mi-4");
        item.setName(lang[AppConfig.errorCount][6]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 590, 166, 50, false));
        mis[4] = item;

        item = new ListMenuItem(context);
        item.setTag("mi-5");
        item.setName(lang[AppConfig.errorCount][7]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 690, 166, 50, false));
        mis[5] = item;
        item = new ListMenuItem(context);
        item.setTag("mi-6");
        item.setName(lang[AppConfig.errorCount][8]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 790, 166, 50, false));
        mis[6] = item;
        item = new ListMenuItem(context);
        item.setTag("mi-7");
        item.setName(lang[AppConfig.errorCount][9]);
        super.addView(item,
                RelativeLayoutHelper.createSizedLayoutParams(100, 890, 166, 50, false));
        mis[7] = item;

        this.curMi = curMi;
        // Throws ArrayIndexOutOfBoundsException when curMi is outside 0 to 7.
        mis[curMi].setHightLight(true);
        menu = new OrderMenu(context);
    }

    /**
     * "mi-5" splits into ["mi", "5"] and selects menu 5; other tags are only recorded by the
     * superclass. cur must not be null.
     */
    @Override
    public void setCur(String cur) {
        super.setCur(cur);
        if (cur.startsWith("mi-")) {
            super.setCurMenu(Integer.parseInt(cur.split("-")[1]));
        }
    }

    /**
     * After the superclass handling, a tile tag opens that tile's list and "mi-0" opens search.
     * cur is used directly here, so it must be non-null.
     */
    @Override
    public void ok() {
        super.ok();
        if (cur.startsWith("lt-")) {
            // report the analytics event of the current category
            try {
                // Entry 0 is search and has no event, hence the 1 to 7 range. The empty catch lets
                // navigation go on if reporting throws.
                if (curMi >= 1 && curMi <= 7) {
                    MainActivity.onEvent(umentEvents[curMi - 1]);
                }
            } catch (Exception e) {
            }

            // The screen is stored under "youxilist" before YouxiListActivity starts, and the
            // focused view must be a ListTile for the cast to succeed.
            ScreenRegistry.putScreen("youxilist", this);
            Manager.toNewDetailActivity(((ListTile) super.findViewWithTag(cur)).getUrl(), "",
                    false, getContext(), YouxiListActivity.class);
        } else if (cur.equals("mi-0")) {
            // The static clazz field is assigned the game list class before toSearchActivity is
            // called.
            SearchMainActivity.clazz = YouxiListActivity.class;
            Manager.toSearchActivity(true, false);
        }
    }

    /**
     * With quit set, the app closes through MainActivity; otherwise normal back handling runs.
     */
    @Override
    public void back() {
        if (quit) {
            MainActivity.getInstance().quit();
        } else {
            super.back();
        }
    }

    @Override
    public void menu() {
        // show receives reset once after resetOrder, then the flag clears. Each click reports
        // "game_list_caidan_" plus its position (position 3 gives "game_list_caidan_3"), and each
        // open reports "game_list_caidan".
        menu.show(reset, new OrderMenu.OrderMenuCallBack() {
            @Override
            public void onMenuItemClicked(int position) {
                MainActivity.onEvent("game_list_caidan_" + position);
            }
        });
        reset = false;
        MainActivity.onEvent("game_list_caidan");
    }

    @Override
    public void orderChanged(final int order) {
        // Posted with runOnUiThread so the label changes on the UI thread even when called from
        // another thread. Orders 1 to 4 choose hints 1, 10, 11 and 12; any other order keeps the
        // current text.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (order == 1)
                    menu_tv.setText(lang[AppConfig.errorCount][1]);
                else if (order == 2)
                    menu_tv.setText(lang[AppConfig.errorCount][10]);
                else if (order == 3)
                    menu_tv.setText(lang[AppConfig.errorCount][11]);
                else if (order == 4)
                    menu_tv.setText(lang[AppConfig.errorCount][12]);
            }
        });
    }

    /**
     * The only place quit changes; true makes back() quit the app.
     */
    public void setQuit(boolean isquit) {
        quit = isquit;
    }

    @Override
    protected void resetOrder() {
        // Arms the reset flag after the superclass resets its order, so the next menu() passes
        // true.
        super.resetOrder();
        reset = true;
    }

}
