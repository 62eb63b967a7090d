/*
 * Builds the list screen for newly listed apps on top of ListScreen: a header with logo, back bar,
 * title and separator line, plus four menu items tagged "mi-0" to "mi-3". The four menu items line
 * up with the four entries of the url array. Selecting a menu item logs an event and switches the
 * menu through setCurMenu. Pressing ok on a "lt-" tile registers this screen under "new" and opens
 * a detail activity with that tile's url. Back either quits the app or defers to ListScreen,
 * depending on the quit flag.
 */
package com.dalvino.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.cache.ScreenRegistry;
import base.layout.RelativeLayoutHelper;
import base.config.AppConfig;

import com.dalvino.activity.Manager;
import com.dalvino.activity.NewActivity;
import com.dalvino.api.URLs;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.ListTile;

public class NewScreen extends ListScreen {
	private boolean quit;

	/**
	 * Two language rows chosen by AppConfig.errorCount. Index 0 is the title and indices 1 to 4
	 * name the menu items in order.
	 */
	private String[][] lang = { { "最新上架", "全部", "影音", "游戏", "应用" },
			{ "最新上架", "全部", "影音", "遊戲", "應用" } };

	public NewScreen(Context context) {
		super(context);
	}

	/**
	 * curMi must be between 0 and 3, since it indexes the four-element mis array at the end of
	 * init.
	 */
	public void init(int curMi) {
		super.init();
		final Context context = MainActivity.getInstance();
		// Index i of this array belongs to menu item "mi-i". Each url ends with "page=" so a page
		// number can be appended.
		url = new String[] { URLs.URL_API_HOST + "apinew/new.php?page=",
				URLs.URL_API_HOST + "apinew/new.php?type=7&page=",
				URLs.URL_API_HOST + "apinew/new.php?type=2&page=",
				URLs.URL_API_HOST + "apinew/new.php?type=1&page=" };

		super.addCommonImage(new ImageRequest("liebiao_top_back.png", this));

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		Image logo = new Image(context);
		logo.setImg("logo.png", -1);

		super.addView(
				logo,
				RelativeLayoutHelper.createSizedLayoutParams(1645, 22, 221, 35, false));

		Image bar = new Image(context);
		bar.setImg("liebiao_top_back.png", -1);
		
		super.addView(
				bar,
				RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));

		TextView txt = new TextView(context);
		txt.setText(lang[AppConfig.errorCount][0]);
		// setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity to get
		// sp.
		txt.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
		txt.setTextColor(0xFFFFFFFF);
		super.addView(
				txt,
				RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));

		Line line = new Line(context);
		line.setColor(0x66FFFFFF);
		super.addView(
				line,
				RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2,
						false));

		mis = new ListMenuItem[4];

		// Menu items are stacked 100 px apart, from y 190 to y 490, in tag order.
		ListMenuItem mi1 = new ListMenuItem(context);
		mi1.setTag("mi-0");
		mi1.setName(lang[AppConfig.errorCount][1]);
		super.addView(
				mi1,
				RelativeLayoutHelper.createSizedLayoutParams(100, 190, 166, 50, false));
		mis[0] = mi1;

		ListMenuItem mi2 = new ListMenuItem(context);
		mi2.setTag("mi-1");
		mi2.setName(lang[AppConfig.errorCount][2]);
		super.addView(
				mi2,
				RelativeLayoutHelper.createSizedLayoutParams(100, 290, 166, 50, false));
		mis[1] = mi2;

		ListMenuItem mi3 = new ListMenuItem(context);
		mi3.setTag("mi-2");
		mi3.setName(lang[AppConfig.errorCount][3]);
		super.addView(
				mi3,
				RelativeLayoutHelper.createSizedLayoutParams(100, 390, 166, 50, false));
		mis[2] = mi3;

		ListMenuItem mi4 = new ListMenuItem(context);
		mi4.setTag("mi-3");
		mi4.setName(lang[AppConfig.errorCount][4]);
		super.addView(
				mi4,
				RelativeLayoutHelper.createSizedLayoutParams(100, 490, 166, 50, false));
		mis[3] = mi4;

		this.curMi = curMi;
		mis[curMi].setHightLight(true);

		super.setNoSearch(true);

		super.setNewActivity(true);
	}

	@Override
	public void setCur(String cur) {
		super.setCur(cur);
		if (cur.startsWith("mi-")) {

			String[] strs = cur.split("-");
			// For example, "mi-2" splits on "-" to give 2, which logs its event and selects the
			// third menu.
			int m = Integer.parseInt(strs[1]);
			switch (m) {
			case 0:
				MainActivity.getInstance().onEvent("new_quanbu");
				break;
			case 1:
				MainActivity.getInstance().onEvent("new_yingyin");
				break;
			case 2:
				MainActivity.getInstance().onEvent("new_youxi");
				break;
			case 3:
				MainActivity.getInstance().onEvent("new_yingyong");
				break;
			default:
				break;
			}

			setCurMenu(m);
		}
	}

	@Override
	public void ok() {
		super.ok();
		if (cur != null && cur.startsWith("lt-")) {

			// The screen is stored in ScreenRegistry before the detail activity starts.
			ScreenRegistry.putScreen("new", this);
			
			Manager.toNewDetailActivity(((ListTile) super.findViewWithTag(cur)).getUrl(), "", false,
					getContext(), NewActivity.class);
		}
	}

	@Override
	public void back() {
		// With quit set through setQuit(true), back closes the app instead of running ListScreen's
		// back handling.
		if (quit) {
			MainActivity.getInstance().quit();
		} else {
			super.back();
		}
	}

	@Override
	public void menu() {
	
	}

	public void setQuit(boolean quit) {
		this.quit = quit;
	}

	@Override
	protected void resetOrder() {
		super.resetOrder();
	}

}
