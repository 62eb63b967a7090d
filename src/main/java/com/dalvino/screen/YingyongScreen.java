/*
 * Sets up a ListScreen for an app catalogue with four left-hand menu items: "mi-0" opens search
 * and "mi-1" to "mi-3" are categories. The base class fills the list from the url array. Focusing
 * a menu item switches the list, and OK on an "lt-" tile logs an event, registers this screen and
 * opens the tile's detail page. The menu key shows an OrderMenu. The base class reports the chosen
 * order through orderChanged, which rewrites the sort hint, and resetOrder arms the reset flag for
 * the next menu show.
 */
package com.dalvino.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

import base.config.AppConfig;
import base.cache.ScreenRegistry;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalvino.activity.Manager;
import com.dalvino.activity.SearchMainActivity;
import com.dalvino.activity.YingyongListActivity;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.ListTile;
import com.dalvino.view.OrderMenu;

public class YingyongScreen extends ListScreen {
	private OrderMenu menu;
	private TextView menu_tv;
	/**
	 * When true, back() quits the whole application instead of using ListScreen's behaviour.
	 */
	private boolean quit;
	/**
	 * The row is picked by AppConfig.errorCount. Column 0 is the header, column 1 the default sort
	 * hint, column 2 the search label and columns 3-5 the category names. Columns 6-8 are the
	 * hints for orders 2 to 4.
	 */
	private String[][] lang = { { "全部应用", "按菜单键选择排序  | 当前:默认排序  |", "搜索", "教育学习",
			"日常生活", "系统工具", "按菜单键选择排序  | 当前:更新排序", "按菜单键选择排序  | 当前:热度排序",
			"按菜单键选择排序  | 当前:评分排序" }, { "全部應用", "按菜單鍵選擇排序  | 當前:默認排序  |",
			"搜索", "教育學習", "日常生活", "系統工具", "按菜單鍵選擇排序  | 當前:更新排序", "按菜單鍵選擇排序  | 當前:熱度排序",
			"按菜單鍵選擇排序  | 當前:評分排序" } };
	/**
	 * Indexed by curMi - 1, so only menu items 1 to 3 log an event.
	 */
	private final String[] umentEvents = { "app_total_ed", "app_total_life",
			"app_total_tool" };
	/**
	 * Set by resetOrder, handed to the next menu.show, then cleared.
	 */
	private boolean reset;

	public YingyongScreen(Context ctx) {
		super(ctx);
	}

	/**
	 * index must be 0 to 3, otherwise mis[index] throws; this overload, not init(), builds the
	 * screen.
	 */
	public void init(int index) {
		super.init();
		Context ctx = MainActivity.getInstance();

		// Three entries, the same count as the category items "mi-1" to "mi-3".
		url = new String[] {
				"http://list.market.example/apinew/list.php?modid=5&page=",
				"http://list.market.example/apinew/list.php?modid=4&page=",
				"http://list.market.example/apinew/list.php?modid=6&page=" };
		addCommonImage(new ImageRequest("liebiao_top_back.png", this));
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		Image back = new Image(ctx);
		back.setImg("liebiao_top_back.png", -1);
		super.addView(back, RelativeLayoutHelper.createSizedLayoutParams(60,
				50, 20, 32, false));

		TextView heade = new TextView(ctx);
		heade.setText(lang[AppConfig.errorCount][0]);
		heade.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
		heade.setTextColor(0xffffffff);
		super.addView(heade, RelativeLayoutHelper.createSizedLayoutParams(90,
				30, 600, 55, false));

		Image im = new Image(ctx);
		im.setImg("menu.png", -1);
		super.addView(im, RelativeLayoutHelper.createSizedLayoutParams(1180,
				65, 33, 33, false));

		menu_tv = new TextView(ctx);
		menu_tv.setText(lang[AppConfig.errorCount][1]);
		menu_tv.setTextSize(ScreenAdapter.scaleMin(28) / dm.scaledDensity);
		menu_tv.setTextColor(0xffffffff);
		super.addView(menu_tv, RelativeLayoutHelper.createSizedLayoutParams(
				1220, 60, 600, 55, false));

		Line c = new Line(ctx);
		c.setColor(0x66ffffff);
		super.addView(c, RelativeLayoutHelper.createSizedLayoutParams(0, 120,
				AppConfig.screenWidth, 2, false));

		// Four slots: search first, then the categories stacked 100 units apart at y 290, 390 and
		// 490.
		mis = new ListMenuItem[4];

		ListMenuItem item = new ListMenuItem(ctx);
		item.setTag("mi-0");
		item.setIcon("liebiao_nav_search.png", 47, 45);
		item.setName(lang[AppConfig.errorCount][2]);
		super.addView(item, RelativeLayoutHelper.createSizedLayoutParams(100,
				190, 166, 50, false));
		mis[0] = item;

		Image fg = new Image(ctx);
		fg.setImg("liebiao_nav_search2.png", -1);
		super.addView(fg, RelativeLayoutHelper.createSizedLayoutParams(46, 260,
				278, 2, false));

		item = new ListMenuItem(ctx);
		item.setTag("mi-1");
		item.setName(lang[AppConfig.errorCount][3]);
		super.addView(item, RelativeLayoutHelper.createSizedLayoutParams(100,
				290, 166, 50, false));
		mis[1] = item;

		item = new ListMenuItem(ctx);
		item.setTag("mi-2");
		item.setName(lang[AppConfig.errorCount][4]);
		super.addView(item, RelativeLayoutHelper.createSizedLayoutParams(100,
				390, 166, 50, false));
		mis[2] = item;

		item = new ListMenuItem(ctx);
		item.setTag("mi-3");
		item.setName(lang[AppConfig.errorCount][5]);
		super.addView(item, RelativeLayoutHelper.createSizedLayoutParams(100,
				490, 166, 50, false));
		mis[3] = item;

		this.curMi = index;
		mis[index].setHightLight(true);

		menu = new OrderMenu(ctx);
	}

	@Override
	public void setCur(String dst) {
		super.setCur(dst);
		if (dst.startsWith("mi-")) {
			// For example "mi-2" splits to "2", so setCurMenu(2) is called.
			super.setCurMenu(Integer.parseInt(dst.split("-")[1]));
		}
	}

	@Override
	public void ok() {
		// The base class handles OK first, and the lines below only add tile and search handling.
		super.ok();
		if (cur.startsWith("lt-")) {
			try {
				// The range check plus the empty catch means no event logging failure can stop
				// navigation.
				if (curMi >= 1 && curMi <= 3)
					MainActivity.onEvent(umentEvents[curMi - 1]);
			} catch (Exception e) {

			}
			// This screen is stored under "yingyonglist" before the detail activity is opened.
			ScreenRegistry.putScreen("yingyonglist", this);
			ListTile lt = super.findViewWithTag(cur);
			Manager.toNewDetailActivity(lt.getUrl(),"", false,
					this.getContext(),YingyongListActivity.class);
		} else if (cur.equals("mi-0")) {
			// to search, returning to the app list
			SearchMainActivity.clazz = YingyongListActivity.class;
			Manager.toSearchActivity(true,false);
		}
	}

	@Override
	public void back() {
		if(quit)
			MainActivity.getInstance().quit();
		else
			super.back();
	}

	@Override
	public void menu() {
		// showOrderMenu
		 menu.show(reset, new OrderMenu.OrderMenuCallBack(){
			@Override
			public void onMenuItemClicked(int id) {
				MainActivity.onEvent("app_list_caidan_" + id);
			}

		});
		reset = false;
		MainActivity.onEvent("app_list_caidan");
	}

	@Override
	public void orderChanged(final int order) {
		// The label is updated on the UI thread, so orderChanged may be called from any thread.
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Order 1 maps to column 1, and orders 2, 3 and 4 map to columns 6, 7 and 8; any
				// other value leaves the hint unchanged.
				if (order == 1) {
					menu_tv.setText(lang[AppConfig.errorCount][1]);
				} else if (order == 2) {
					menu_tv.setText(lang[AppConfig.errorCount][6]);
				} else if (order == 3) {
					menu_tv.setText(lang[AppConfig.errorCount][7]);
				} else if (order == 4) {
					menu_tv.setText(lang[AppConfig.errorCount][8]);
				}
			}
		});
	}
	
	public void setQuit(boolean quit){
		this.quit=quit;
	}

	@Override
	protected void resetOrder() {
		super.resetOrder();
		// Makes the next menu() call pass true to OrderMenu.show.
		reset = true;
	}
}
