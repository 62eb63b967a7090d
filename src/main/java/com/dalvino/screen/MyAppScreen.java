/*
 * Shows installed apps as a three-column scrolling grid of tiles and passes the remote's arrow
 * keys to that grid. init lays out the header, the scroll container and the page counter, then
 * load fills the grid from a background thread, one tile every 20 ms. tiles keeps every added tile
 * so it can be found by package name. When pos is non-empty, OK stores the focused package under
 * that preference key and leaves. Otherwise OK launches the app and the menu key opens an app
 * menu. setName and setPos take effect only if called before init and before OK or menu.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import com.tv.filemanager.tools.FileConfig;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.AppManager;
import base.device.InstalledAppLoader;
import base.device.PrefsUtil;
import base.device.ScreenAdapter;
import base.event.ScrollListener;
import base.event.TouchListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;
import com.dalvino.flagment.MyAppFlagment;
import com.dalvino.view.AppMenu;
import com.dalvino.view.AppTile;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ScrollRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MyAppScreen extends BaseScreen {
	private PaintableView focusView;
	private ScrollRelativeLayout grid;
	private AppMenu menu;
	private TextView selete;
	private String pos;
	private String name;
	private ArrayList<AppTile> tiles = new ArrayList<>();
	private int totalcount;
	/**
	 * The row is picked by AppConfig.errorCount, so only 0 and 1 are valid. Column 0 is the
	 * version prefix, 1 the size format, 2 the row suffix and 3 the menu hint.
	 */
	private String[][] lang = new String[][] {
			new String[] { "版本:", "大小:%.2fM", "行", "按菜单键管理应用" },
			new String[] { "版本:", "大小:%.2fM", "行", "按菜單鍵管理應用" } };

	public MyAppScreen(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public void init() {
		super.init();
		MainActivity context = MainActivity.getInstance();
		getImageCache().preloadImage("liebiao_focus_light.png");
		getImageCache().preloadImage("liebiao_focus.png");
		getImageCache().preloadImage("liebiao_box.png");
		DisplayMetrics displaysMetrics = context.getResources()
				.getDisplayMetrics();

		Image back = new Image(context);
		back.setImg("liebiao_top_back.png", -1);
		super.addView(back,
				RelativeLayoutHelper.getLayoutParams(60, 50, 20, 32, false));

		Image menuimg = new Image(context);
		menuimg.setImg("menu.png", -1);
		super.addView(menuimg,
				RelativeLayoutHelper.getLayoutParams(1400, 65, 33, 33, false));

		TextView tt = new TextView(context);
		tt.setText(lang[AppConfig.errorCount][3]);
		// setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity to
		// keep the on-screen pixel size.
		tt.setTextSize(ScreenAdapter.scaleMin(28) / displaysMetrics.scaledDensity);
		tt.setTextColor(0xffffffff);
		super.addView(tt,
				RelativeLayoutHelper.getLayoutParams(1440, 60, 600, 55, false));
		TextView title = new TextView(context);
		title.setText(name);
		title.setTextSize(ScreenAdapter.scaleMin(46) / displaysMetrics.scaledDensity);
		title.setTextColor(0xffffffff);
		super.addView(title,
				RelativeLayoutHelper.getLayoutParams(90, 30, 600, 55, false));
		// The menu hint is only shown for the "my apps" list
		if (name != null && name.equals(MyAppFlagment.LANG[AppConfig.errorCount][0])) {
			tt.setVisibility(View.VISIBLE);
			menuimg.setVisibility(View.VISIBLE);
		} else {
			tt.setVisibility(View.INVISIBLE);
			menuimg.setVisibility(View.INVISIBLE);
		}
		Line line = new Line(context);
		line.setColor(0x66ffffff);
		super.addView(line, RelativeLayoutHelper.getLayoutParams(
				0, 120, AppConfig.screenWidth, 2, false));

		focusView = new PaintableView(context);
		super.addView(focusView);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// It is inflated with no parent, so its layout comes from the params given to addView
		// below.
		NScrollView sv = (NScrollView) inflater.inflate(R.layout.sv, null);
		// Touching or scrolling tells grid to hide. Returning false lets the touch still reach the
		// scroll view. Both listeners read the grid field when an event arrives, not when they are
		// created.
		sv.setTouched(new TouchListener() {

			@Override
			public boolean touched(MotionEvent ev) {
				grid.setHide(true);
				return false;
			}
		});
		sv.setScrolled(new ScrollListener() {

			@Override
			public void scrolled(int l, int t, int oldl, int oldt) {
				grid.setHide(true);
			}
		});
		// The container starts 116 px from the left and is screenWidth - 222 px wide.
		super.addView(sv,
				RelativeLayoutHelper.getLayoutParams(116, 160, AppConfig.screenWidth
						- 232 + 10, AppConfig.screenHeight - 160, false));

		grid = new ScrollRelativeLayout(MainActivity.getInstance());
		grid.setTag("grid");
		// These settings give three columns, three visible rows and 28 px spacing both ways, with
		// focusView drawing the focus.
		grid.setCol(3);
		grid.setShowRow(3);
		grid.setFv(focusView);
		grid.setHs(28);
		grid.setVs(28);
		sv.addView(grid);
		load();

		selete = new TextView(context);
		selete.setText("");
		selete.setTextColor(0xffffffff);
		selete.setTextSize(ScreenAdapter.scaleMin(38) / displaysMetrics.scaledDensity);
		RelativeLayout rl1 = new RelativeLayout(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl1.addView(selete, params1);
		super.addView(rl1, RelativeLayoutHelper.getLayoutParams(1640,
				55, 180, 55, false));
	}

	private void load() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MainActivity context = MainActivity.getInstance();

					HashSet<String> ks = new HashSet<>();
					ks.add("loadIcon");
					ks.add("loadLabel");
					ks.add("PackageName");
					ks.add("Size");
					ks.add("VersionCode");
					ks.add("VersionName");
					ArrayList<HashMap<String, Object>> apps = InstalledAppLoader
							.getInstance().queryApps(context, false, true, ks,
									null, -1);
					// totalcount is set before any tile is added, so the row counter shows the
					// full count while tiles are still arriving.
					totalcount = apps.size();
					for (HashMap<String, Object> app : apps) {
						AppTile tile = new AppTile(context);
						tile.setImageIndex(0);
						// The tag "lt-N" follows insertion order and matches getDefaultFocus's
						// "lt-0". Each cell is 546x222. For example, index 4 gives x = 1*546 = 546
						// and y = 1*222 = 222, the middle of the second row.
						int index = grid.getCount();
						tile.setTag("lt-" + index);
						int x = (index % 3) * 546;
						int y = (index / 3) * 222;
						tile.setPn((String) app.get("PackageName"));
						tile.setName((String) app.get("loadLabel"));
						// Drawables that are not bitmaps are drawn into a new bitmap first.
						tile.setIcon(FileConfig.drawableToBitmap((Drawable) app.get("loadIcon")));
						tile.setVer(lang[AppConfig.errorCount][0] + (String) app.get("VersionName"));
						// Size is divided by 1024 twice to get megabytes. For example, 5242880
						// gives "5.00".
						tile.setSize(String
								.format(lang[AppConfig.errorCount][1],
										((Integer) app.get("Size")).intValue() / 1024f / 1024f));
						grid.postAdd(tile, new int[] { x, y, 546, 222 });
						tiles.add(tile);

						// The pause spreads tile creation out so tiles appear one by one instead
						// of in a single burst.
						Thread.sleep(20);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void ok() {
		// cur is the focused tag kept by BaseScreen. In picking mode the chosen package is saved
		// under pos and back() closes the screen.
		if (cur != null) {
			AppTile focus = super.findViewWithTag(cur);
			if (pos != null && pos.length() > 0) {
				PrefsUtil.saveString(MainActivity.getInstance(), pos,
						focus.getPn());
				back();
			} else {
				AppManager.launchApp(focus.getPn());
			}
		}
	}

	@Override
	public void down() {
		if (grid != null) {
			grid.down();
		}
	}

	@Override
	public void up() {
		if (grid != null) {
			grid.up();
		}
	}

	@Override
	public void right() {
		if (grid != null) {
			grid.right();
		}
	}

	@Override
	public void left() {
		if (grid != null) {
			grid.left();
		}
	}

	@Override
	public void back() {
		MainActivity activity = MainActivity.getInstance();
		// The screen goes back to the home watcher only when retry is enabled and the intent marks
		// it as opened from there. Otherwise it returns to the main activity. The activity is
		// finished in both cases.
		boolean isFrom = activity.getIntent().getBooleanExtra(
				"isFromHomeWatcher", false);
		if (AppConfig.useRetry && isFrom)
			Manager.toHomeWatcher(activity);
		else
			Manager.toMainActivity(false);
		activity.finish();
	}

	@Override
	public void menu() {
		// The menu exists only outside picking mode. It is created once and reused, and it is
		// skipped when no tile has focus.
		if (pos == null || pos.length() == 0) {
			AppTile focus = super.findViewWithTag(cur);
			if (focus == null)
				return;
			if (menu == null)
				menu = new AppMenu(MainActivity.getInstance());
			menu.setFocusable(true);
			menu.requestFocus();
			menu.show(focus.getPn());
		}
	}

	@Override
	public String getDefaultFocus() {
		return "lt-0";
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setCheckednumber(final int number) {
		super.setCheckednumber(number);
		MainActivity context = MainActivity.getInstance();
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// rowcount rounds up. With totalcount 7, 7/3 = 2 and the remainder adds 1,
					// giving 3 rows. With number 4 the label reads "2/3" followed by the row
					// suffix. runOnUiThread is used because this may be called off the UI thread.
					int rowcount = totalcount / 3
							+ ((totalcount % 3 > 0) ? 1 : 0);
					selete.setText((number / 3 + 1) + "/" + rowcount + lang[AppConfig.errorCount][2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void appUninstalled(String pn) {
		AppTile tile = findTile(pn);
		if (tile != null)
			grid.remove(tile.getPn());
	}

	/**
	 * This is a linear search over tiles that returns the first tile with the same package, or
	 * null. pn must not be null because equals is called on it.
	 */
	private AppTile findTile(String pn) {
		AppTile tile = null;
		for (AppTile t : tiles) {
			if (pn.equals(t.getPn())) {
				tile = t;
				break;
			}
		}
		return tile;
	}

}
