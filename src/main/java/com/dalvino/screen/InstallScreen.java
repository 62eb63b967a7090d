/*
 * Scans external storage for APK files on a worker thread and shows each as a tile in a
 * three-column scrolling grid. Picking a tile opens a popup to install or delete it; in
 * multi-select mode tiles are marked and removed as a batch. init builds the views and ends with
 * load, which starts scanAndDisplayApk; that adds tiles and then calls showTip to switch between
 * the empty state and the list. Focus moves by string tags: "lt-N" for tiles, "a-0" for the batch
 * button, "ca-0" for clear-all and "bk-0" for the empty-state back button. Selections are kept in
 * toSelPn (ordered keys) and toSelApk (key to bean), both keyed by a tile's "packageName&&index"
 * string.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.main.MainActivity;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.event.KeyEventHandler;
import base.event.KeyListener;
import base.event.ScrollListener;
import base.event.TouchListener;
import base.layout.RelativeLayoutHelper;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.FileHelper;
import com.dalvino.activity.Manager;
import com.dalvino.bean.ApkBean;
import com.dalvino.bean.FileBean;
import com.dalvino.download.me.database.DownloadApkEntityDao;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.InstallAll;
import com.dalvino.view.InstallTile;
import com.dalvino.view.InstallTip;
import com.dalvino.view.Line;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ScrollRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 安装包
 * 
 */
public class InstallScreen extends BaseScreen {

	/**
	 * Label table with two rows of the same 14 entries; every lookup picks its row with
	 * AppConfig.errorCount and the column by index, e.g. 4 is the size format and 13 the clear-all
	 * label.
	 */
	private String lang[][] = {
			new String[] { "安装包管理", "暂无安装包", "返回", "正在搜索", "大小:%.2fM",
					"删除应用", "安装应用", "按菜单键批量删除", "批量删除", "个", "已经选择",
					"确认删除", "版本:", "一键清空" },
			new String[] { "安裝包管理", "暫無安裝包", "返回", "正在搜索", "大小:%.2fM",
					"刪除應用", "安裝應用", "按菜單鍵批量刪除", "批量刪除", "個", "已經選擇",
					"確認刪除", "版本:", "一鍵清空" } };

	private RelativeLayout menu;
	private PaintableView focusView;

	private InstallAll installAll;

	private ScrollRelativeLayout grid;

	private TextView textViewFilePath;

	private TextView tvSearch;

	private TextView tip;
	
	
	/**
	 * 设置已选择的apk列表
	 * @param toSelApk
	 */
	public void setToSelApk(HashMap<String, ApkBean> toSelApk) {
		this.toSelApk = toSelApk;
	}
	/**
	 * Tiles keyed by their pn string; toggleMulti walks these values to flip each tile's selection
	 * marker.
	 */
	private HashMap<String, InstallTile> tiles = new HashMap<String, InstallTile>();

	private boolean multi;
	/**
	 * Selected entries keyed by tile pn; the beans built in ok() put the tile pn, not the bare
	 * package name, into packName.
	 */
	private HashMap<String, ApkBean> toSelApk = new HashMap<String, ApkBean>();
	/**
	 * Activity that back() returns to when set; it is static and cleared after use.
	 */
	public static Class clazz;
	/**
	 * Selection order; multiInstall always takes index 0 and removeSel drops it, so this works as
	 * a queue.
	 */
	private ArrayList<String> toSelPn = new ArrayList<String>();

	private boolean multiInstall;

	private boolean multiDelete;

	private ApkBean curBean;

	private NProgressBar progressBar;

	private KeyListener menuKey;
	/**
	 * Tag of the tile that had focus when left() moved focus out of the grid; right() uses it to
	 * return there.
	 */
	private String last;

	private FButton5 back;

	/**
	 * Tag of the highlighted popup button, "db-0" (install) or "db-1" (delete).
	 */
	private String menuCur;

	private FButton5 clearALL;
	public InstallScreen(Context context) {
		super(context);
		super.setNoSKin(false);
		dao = new DownloadApkEntityDao(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public void init() {
		super.init();

		final Context c = MainActivity.getInstance();

		addCommonImage(new ImageRequest("liebiao_focus_light.png", this));
		addCommonImage(new ImageRequest("liebiao_focus.png", this));
		addCommonImage(new ImageRequest("liebiao_box.png", this));
		addCommonImage(new ImageRequest("sel.png", this));
		addCommonImage(new ImageRequest("usel.png", this));
		addCommonImage(new ImageRequest("liebiao_nav_focus_x.png", this));
		addCommonImage(new ImageRequest("liebiao_nav_focus_x2.png", this));
		DisplayMetrics dm = c.getResources().getDisplayMetrics();

		Image backImage = new Image(c);
		backImage.setImg("liebiao_top_back.png", -1);

		super.addView(
				backImage,
				RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32,
						false));

		TextView title = new TextView(c);
		title.setText(lang[AppConfig.errorCount][0]);
		// The scaled pixel size is divided by scaledDensity because setTextSize takes sp units.
		title.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
		title.setTextColor(0xFFFFFFFF);
		super.addView(
				title,
				RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55,
						false));

		Line line = new Line(c);
		line.setColor(0x66FFFFFF);

		super.addView(
				line,
				RelativeLayoutHelper.createSizedLayoutParams(0, 120,
						AppConfig.screenWidth, 2, false));

		focusView = new PaintableView(c);
		super.addView(focusView);

		LayoutInflater li = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		NScrollView nsv = (NScrollView) li.inflate(R.layout.sv, null);

		// Any touch or scroll of the list calls grid.setHide(true); returning false leaves the
		// touch to the scroll view.
		nsv.setTouched(new TouchListener() {

			@Override
			public boolean touched(MotionEvent event) {
				grid.setHide(true);
				return false;
			}
		});

		nsv.setScrolled(new ScrollListener() {

			@Override
			public void scrolled(int cx, int cy, int ox, int oy) {
				grid.setHide(true);
			}
		});

		// The list starts at x=360, just right of the 356-wide batch panel added below.
		super.addView(
				nsv,
				RelativeLayoutHelper.createSizedLayoutParams(360, 160,
						AppConfig.screenWidth - 232 + 10, AppConfig.screenHeight
								- 160, false));

		grid = new ScrollRelativeLayout(MainActivity.getInstance());
		grid.setTag("grid");
		// Three columns with four visible rows, matching the 480x200 cells computed in
		// scanAndDisplayApk.
		grid.setCol(3);
		grid.setShowRow(4);
		grid.setFv(focusView);
		grid.setHs(28);
		grid.setVs(28);
		grid.setVisibility(View.VISIBLE);
		nsv.addView(grid);

		tip = new TextView(c);
		tip.setText(lang[AppConfig.errorCount][1]);
		tip.setTextColor(0xFFFFFFFF);
		tip.setTextSize(ScreenAdapter.scaleMin(50) / dm.scaledDensity);
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(View.INVISIBLE);
		
		super.addView(
				tip,
				RelativeLayoutHelper.createSizedLayoutParams(
						0, AppConfig.screenHeight / 2 - 50,
						AppConfig.screenWidth, 100, false));
		
		back = new FButton5(c);
		back.setTag("bk-0");
		back.setFs(45);
		back.setCx(0.492492492f);
		back.setCy(0.615384615f);
		back.setType(Typeface.DEFAULT_BOLD);
		back.setBack("db1_1.png");
		back.setFront("db1_2.png");
		back.setText(lang[AppConfig.errorCount][2]);
		back.setVisibility(View.INVISIBLE);
		super.addView(back, RelativeLayoutHelper.createSizedLayoutParams(
				(AppConfig.screenWidth - 326) / 2,
				AppConfig.screenHeight / 2 + 100, 326, 146, false));

		progressBar = new NProgressBar(c);
		progressBar.setVisibility(View.VISIBLE);
		super.addView(
				progressBar,
				RelativeLayoutHelper.createSizedLayoutParams(910, 490, 115, 115,
						false));

		tvSearch = new TextView(c);
		tvSearch.setTextColor(0xFFFFFFFF);
		tvSearch.setTextSize(ScreenAdapter.scaleMin(45) / dm.scaledDensity);
		tvSearch.setText(lang[AppConfig.errorCount][3]);
		tvSearch.setGravity(Gravity.CENTER_HORIZONTAL);
		super.addView(
				tvSearch,
				RelativeLayoutHelper.createSizedLayoutParams(0, 610,
						LayoutParams.WRAP_CONTENT, -1, false));

		textViewFilePath = new TextView(MainActivity.getInstance());
		textViewFilePath.setTextColor(0xFFFFFFFF);
		textViewFilePath.setTextSize(ScreenAdapter.scaleMin(45) / dm.scaledDensity);
		textViewFilePath.setGravity(Gravity.CENTER_HORIZONTAL);
		super.addView(textViewFilePath,
				RelativeLayoutHelper.createSizedLayoutParams(0, 680,
						LayoutParams.WRAP_CONTENT, -1, false));



		installAll = new InstallAll(c);
		installAll.setTag("a-0");
		installAll.setBack("liebiao_update.png");
		installAll.setFront("liebiao_update_focus.png");
		installAll.setMenu("liebiao_menu.png");
		// The grid is still empty here, so the count starts at "0".
		installAll.setNum(getInstallNum());
		installAll.setVisibility(View.INVISIBLE);
		super.addView(
				installAll,
				RelativeLayoutHelper.createSizedLayoutParams(0,122, 356,
						437, false));

		clearALL = new FButton5(c);
		clearALL.setTag("ca-0");
		clearALL.setFs(40);
		clearALL.setCx(0.492492492f);
		clearALL.setCy(0.615384615f);
		clearALL.setBack("liebiao_nav_focus_x2.png");
		clearALL.setFront("liebiao_nav_focus_x.png");
		clearALL.setText(lang[AppConfig.errorCount][13]);
		clearALL.setVisibility(View.INVISIBLE);
		super.addView(clearALL, RelativeLayoutHelper.createSizedLayoutParams(5,
				512, 346, 147, false));

		// Runs last so every view the scan touches already exists.
		load();
	}

	/**
	 * 加载Apk文件
	 */
	public void load() {
		// Scanning touches the file system, so it runs off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				scanAndDisplayApk();
			}
		}).start();

	}

	/**
	 * Runs on the worker thread started by load: gets the APK list, adds one tile per entry, then
	 * hides the search indicators and updates the empty state. Any exception is only logged, which
	 * leaves the progress bar and search text showing.
	 */
	private void scanAndDisplayApk() {
		try {


			final MainActivity m = MainActivity.getInstance();
			ArrayList<ApkBean> apks = getApk(m);
			Log.d("InstallScreen","scanAndDisplayApk");
			for (int i = 0; i < apks.size(); i++) {
				ApkBean b = apks.get(i);
				InstallTile tile = new InstallTile(m);
				tile.setImageIndex(0);
				int count = grid.getCount();
				// The tag index is the grid's current child count, so tiles are numbered lt-0,
				// lt-1, ... in the order they are added.
				tile.setTag("lt-" + count);

				// Cell position from the count, e.g. count 4 gives tx = 480*(4%3) = 480 and ty =
				// 200*(4/3) = 200, the second cell of the second row.
				int tx = 480 * (count % 3);
				int ty = 200 * (count / 3);

				// The loop index is appended so two files with the same package name still get
				// distinct keys in tiles and the selection maps.
				String pn = b.getPackName() + "&&" + i;
				String path = b.getFilePath();

				tile.setPn(pn);
				tile.setFilePath(path);
				tile.setName((String) b.getLabel());
				// Only bitmap drawables can supply a Bitmap; other icons leave the tile without
				// one and are just logged.
				if (b.getIcon() instanceof BitmapDrawable) {
					Log.d("InstallScreen","is BitmapDrawable");
					tile.setIcon(((BitmapDrawable) b.getIcon()).getBitmap());
				} else {
					Log.d("InstallScreen",b.getPackName() + " not BitmapDrawable");
				}
				tile.setVer(lang[AppConfig.errorCount][12]
						+ b.getVersionName());
				// Bytes to megabytes with two decimals, e.g. 5242880 bytes gives 5.00.
				tile.setSize(String.format(lang[AppConfig.errorCount][4],
						b.getFileLength() / 1024f / 1024f));

				grid.postAdd(tile, new int[] { tx, ty, 480, 200 });
				tiles.put(tile.getPn(), tile);

				Thread.sleep(20);
			}

			MainActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("InstallScreen","scanAndDisplayApk_show_grid");
					textViewFilePath.setVisibility(View.INVISIBLE);
					tvSearch.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					grid.setVisibility(View.VISIBLE);

				}
			});
			showTip();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the count on the calling thread, then on the UI thread shows either the empty tip with
	 * the back button (which also takes focus) or the batch and clear-all buttons.
	 */
	private void showTip() {
		Log.d("InstallScreen","scanAndDisplayApk_show_Tip");
		final int count = grid.getCount();
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (count == 0) {
					MainActivity.getInstance().setFocus("bk-0");
				}
				tip.setVisibility(count == 0 ? View.VISIBLE : View.INVISIBLE);
				back.setVisibility(count == 0 ? View.VISIBLE : View.INVISIBLE);
				installAll.setVisibility(count == 0 ? View.INVISIBLE
						: View.VISIBLE);
				clearALL.setVisibility(count == 0 ? View.INVISIBLE
						: View.VISIBLE);
			};
		});
	}

	/**
	 * Collects file entries from the external storage root and converts them to beans; with a null
	 * root the list passed on is empty. The handler is passed along for progress messages.
	 */
	@SuppressLint("HandlerLeak")
	public ArrayList<ApkBean> getApk(Context context) {

		// 查找出所有的APK文件的路径
		// 以集合形式存储
		ArrayList<FileBean> apkinfos = new ArrayList<FileBean>();
		File root = android.os.Environment.getExternalStorageDirectory();

		if (root != null) {
			FileHelper.scanAllApkFiles(root, apkinfos, handler, 0);
		}
		// 将得到的APK文件转换为APK信息集合
		return FileHelper
				.getFileApkInfos(context, apkinfos);
	}

	/**
	 * 更新文件路径
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Bound to the looper of the thread that constructs this screen; only what == 1 is used,
		// putting msg.obj into the path label, and other codes are ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				textViewFilePath.setText(String.valueOf(msg.obj));
				break;
			}
		}
	};

	public HashMap<String, ApkBean> getToSelApk() {
		return toSelApk;
	}

	/**
	 * Drops the head of the selection queue and does nothing when it is empty.
	 */
	public void removeSel() {
		if (toSelPn.size() > 0) {
			toSelPn.remove(0);
		}
	}

	/**
	 * Deletes the file first; if that throws IOException the error is only logged and the tile
	 * stays. For files under "/DBMarket/" the download records are removed by the package name
	 * before "&&". showTip then refreshes the empty state.
	 */
	public void delete(String path, String pn) {
		try {
			FileHelper.deleteFile(path);
			grid.remove(pn);
			if(path.contains("/DBMarket/")){
				dao.deleteForEq("packName", pn.split("&&")[0]);
			}
			showTip();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private DownloadApkEntityDao dao;

	@SuppressLint("ClickableViewAccessibility")
	private void showMenu(final String cur) {

		// Only opens when the popup is absent or hidden, so repeated OK presses do not stack it.
		// The buttons are built once and reused.
		if(menu == null || !menu.isShown()){
			if (menu == null) {

				final MainActivity m = MainActivity.getInstance();

				menu = new RelativeLayout(m);
				menu.setBackgroundResource(R.drawable.it_bg);

				FButton5 b = new FButton5(m);
				b.setTag("db-0");
				b.setFs(40);
				b.setCx(0.492492492f);
				b.setCy(0.615384615f);
				b.setType(Typeface.DEFAULT_BOLD);
				b.setBack("db1_1.png");
				b.setFront("db1_2.png");
				b.setText(lang[AppConfig.errorCount][6]);

				menu.addView(b, RelativeLayoutHelper.createSizedLayoutParams(226,
						100, 333, 130, false));
				
				b.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touch highlights this button, records it in menuCur and runs the same
						// ok() path as the remote key; menuKey is assigned below before the popup
						// can be touched.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							((FButton5) findViewWithTag("db-0")).focusChanged(true);
							((FButton5) findViewWithTag("db-1")).focusChanged(false);
							menuCur = "db-0";
							menuKey.ok();
						}
						return true;
					}
				});

				b = new FButton5(m);
				b.setTag("db-1");
				b.setFs(40);
				b.setCx(0.492492492f);
				b.setCy(0.615384615f);
				b.setType(Typeface.DEFAULT_BOLD);
				b.setBack("db1_1.png");
				b.setFront("db1_2.png");
				b.setText(lang[AppConfig.errorCount][5]);

				menu.addView(b, RelativeLayoutHelper.createSizedLayoutParams(226,
						250, 333, 130, false));
				
				b.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							((FButton5) findViewWithTag("db-0")).focusChanged(false);
							((FButton5) findViewWithTag("db-1")).focusChanged(true);
							menuCur = "db-1";
							menuKey.ok();
						}
						return true;
					}
				});

			}

			// Each opening starts with Install highlighted, whatever was chosen last time.
			menuCur = "db-0";

			FButton5 b0 = menu.findViewWithTag("db-0");
			b0.focusChanged(true);
			b0.invalidate();
			FButton5 b1 = menu.findViewWithTag("db-1");
			b1.focusChanged(false);
			b1.invalidate();
			
			// A new handler per opening captures the current tile tag cur, so ok() acts on the
			// tile that opened the popup.
			menuKey = new KeyEventHandler() {
	
				public void ok() {
					InstallTile tile = findViewWithTag(cur);
					// Install or delete by the highlighted button; either way the popup is then
					// closed.
					if (menuCur.equals("db-0")) {
						tile.install();
					} else if (menuCur.equals("db-1")) {
						delete(tile.getFilePath(), tile.getPn());
					}
					removePopView(menu, menuKey);
				};
	
				public void back() {
					removePopView(menu, menuKey);
				};
	
				public void up() {
					// With only two buttons, up moves only from db-1 to db-0; otherwise the sound
					// call gets true, while a real move passes false.
					if (menuCur.equals("db-1")) {
						FButton5 b = InstallScreen.this.findViewWithTag("db-0");
						b.focusChanged(true);
						b = InstallScreen.this.findViewWithTag("db-1");
						b.focusChanged(false);
						menuCur = "db-0";
						super.playKeyCodeDpadMusic(false);
					} else {
						super.playKeyCodeDpadMusic(true);
					}
				};
	
				public void left() {
					super.playKeyCodeDpadMusic(true);
				};
	
				public void down() {
					if (menuCur.equals("db-0")) {
						FButton5 b = InstallScreen.this.findViewWithTag("db-0");
						b.focusChanged(false);
						b = InstallScreen.this.findViewWithTag("db-1");
						b.focusChanged(true);
						menuCur = "db-1";
						super.playKeyCodeDpadMusic(false);
					} else {
						super.playKeyCodeDpadMusic(true);
					}
				};
	
				public void right() {
					super.playKeyCodeDpadMusic(true);
				};
	
				public void menu() {
	
				};
			};
	
			super.addPopView(menu,
					RelativeLayoutHelper
							.createSizedLayoutParams(((AppConfig.screenWidth - 785) / 2),
									((AppConfig.screenHeight - 466) / 2),
									785, 466, false),
					menuKey);
		}

	}

	/**
	 * Resolves the absolute path and hands it, with the package name, to InstallTip.
	 */
	public void install(String path, String pn) {
		File file = new File(path);
		InstallTip.setInstallData(MainActivity.getInstance().getApplication(), pn, file.getAbsolutePath(), 0, false);
	}

	/**
	 * Installs the head of the selection queue on a background thread; appInstalled removes the
	 * head of the queue and starts this again with what remains.
	 */
	public void multiInstall() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!toSelPn.isEmpty()) {
					String key = toSelPn.get(0);
					multiInstall = true;
					if (!multiInstall) {
						return;
					}
					multiInstall = false;
					curBean = toSelApk.get(key);
					// Key from the queue head, e.g. "com.a.b&&3"; the package part before "&&"
					// goes to install.
					String pn = curBean.getPackName().split("&&")[0];
					String path = curBean.getFilePath();
					install(path, pn);
				}
			}
		}).start();
	}

	/**
	 * Flips multiDelete, which makes ok() ignore presses until the worker ends and resets it. The
	 * worker deletes each queued entry with an 80 ms pause and then clears both selection maps. If
	 * this call set the flag, the batch panel shows the new count; otherwise it returns to the
	 * menu hint.
	 */
	private void multiDelete() {
		multiDelete = !multiDelete;
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < toSelPn.size(); i++) {
					String pn = toSelPn.get(i);

					ApkBean b = toSelApk.get(pn);
					String packName = b.getPackName();
					String path = b.getFilePath();
					delete(path, packName);
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				toSelPn.clear();
				toSelApk.clear();
				if (multiDelete) {
					installNum();
				} else {
					installAll.setShowMenu(true);
					installAll.postInvalidate();
				}
				multiDelete = false;
			}
		}).start();
	}
	/**
	 * Builds the selection from every tile first and deletes afterwards, so removing tiles does
	 * not shift grid indices while they are still being read. Both maps are cleared at the end.
	 */
	private void allDelete() {
		new Thread(new Runnable() {
	
			@Override
			public void run() {
				toSelPn.clear();
				toSelApk.clear();
				int count = grid.getCount();
				for (int i = 0; i < count; i++) {
					InstallTile tile =  (InstallTile) grid.getChild(i);
					ApkBean b = new ApkBean();
					b.setPackName(tile.getPn());
					b.setFilePath(tile.getFilePath());
					
					toSelPn.add(tile.getPn());
					toSelApk.put(tile.getPn(), b);
					
				}
				for (int i = 0; i < toSelPn.size(); i++) {
					String pn = toSelPn.get(i);

					ApkBean b = toSelApk.get(pn);
					String packName = b.getPackName();
					String path = b.getFilePath();
					delete(path, packName);
				}
				toSelPn.clear();
				toSelApk.clear();
			}
		}).start();
	}
	@Override
	public void ok() {
		// No action without focus or while a batch job is running.
		if (cur == null || multiDelete || multiInstall) {
			return;
		}
		if (cur.startsWith("lt-")) {
			if (multi) {
				InstallTile tile = findViewWithTag(cur);
				// Toggles the tile's mark and removes then re-adds its entries, so each tile
				// appears at most once and a newly marked one joins the end of the queue.
				tile.setSelect(!tile.isSelect());
				tile.invalidate();
				tiles.put(tile.getPn(), tile);
				ApkBean b = new ApkBean();
				b.setPackName(tile.getPn());
				b.setFilePath(tile.getFilePath());
				
				toSelApk.remove(tile.getPn());
				toSelPn.remove(tile.getPn());
				if (tile.isSelect()) {
					toSelApk.put(tile.getPn(), b);
					toSelPn.add(tile.getPn());
				}
				installNum();
			} else {
				showMenu(cur);
			}
		} else if (cur.equals("u-1")) {
			multiInstall();
		} else if (cur.equals("a-0")) {
			MainActivity.onEvent("apk_batch");
			// The batch button deletes when multi-select is on and something is marked; otherwise
			// it switches the mode.
			if (multi && toSelApk.size() > 0) {
				multiDelete();
			} else {
				toggleMulti();
			}
		}else if (cur.equals("bk-0")) {
			MainActivity m = MainActivity.getInstance();
			Manager.toMainActivity(false);
			m.finish();
		}else if (cur.equals("ca-0")) {
			MainActivity.onEvent("apk_qingkong");
			allDelete();
		}
	}

	@Override
	public void down() {
		if (cur == null) {
			return;
		}
		// The batch button and clear-all are stacked, so down moves from a-0 to ca-0 and up moves
		// back; other tags go to the grid.
		if (cur.equals("a-0")) {
			MainActivity.getInstance().setFocus("ca-0");
		}else if(cur.equals("ca-0")){
			// 一键清空按钮下方没有可聚焦的控件
		} else if (cur.equals("u-1")) {
			MainActivity.getInstance().setFocus("d-1");
		} else if (grid != null) {
			grid.down();
		}
	}

	@Override
	public void up() {
		if (cur == null) {
			return;
		}
		if (cur.equals("d-1")) {
			MainActivity.getInstance().setFocus("u-1");
		} else if (cur.equals("ca-0")) {
			MainActivity.getInstance().setFocus("a-0");
		} else if (cur.equals("a-0")) {
			// 批量删除按钮上方没有可聚焦的控件
		} else if (grid != null) {
			grid.up();
		}
	}

	@Override
	public void right() {
		if (cur == null) {
			return;
		}
		if (cur.startsWith("lt-")) {
			if (grid != null) {
				grid.right();
			}
		} else if (cur.equals("a-0") || cur.equals("ca-0")) {
			// Coming back from the side buttons: with no remembered tile focus goes to lt-0.
			// Otherwise the index is clamped to the current count, e.g. "lt-7" with 5 tiles
			// becomes "lt-4".
			if (super.findViewWithTag(last) == null) {
				MainActivity.getInstance().setFocus("lt-0");
			} else {
				grid.setHide(false);
				int index = Integer.parseInt(last.split("-")[1]);
				int count = grid.getCount();
				if (index >= grid.getCount()) {
					index = Math.max(0, count - 1);
					last = "lt-" + index;
				}
				MainActivity.getInstance().setFocus(last);
			}
		}
	}

	@Override
	public void left() {
		if (cur == null) {
			return;
		}
		if (cur.startsWith("lt-")) {
			if (grid != null) {
				// grid.left() returning false means no move happened, so the tile is remembered
				// and focus goes to the batch button.
				if (!grid.left()) {
					last = cur;
					grid.setHide(true);
					MainActivity.getInstance().setFocus("a-0");
				}
			}
		}
	}

	@Override
	public void back() {
		// With a stored target the screen opens that activity with a zoom and fade transition and
		// clears clazz; otherwise it returns to the main activity.
		if (clazz != null) {
			MainActivity m = MainActivity.getInstance();
			Intent intent = new Intent(MainActivity.getInstance(), clazz);
			MainActivity.getInstance().startActivity(intent);
			m.overridePendingTransition(R.anim.zoomin, R.anim.fade);
			m.finish();
			clazz = null;
		} else {
			MainActivity m = MainActivity.getInstance();
			Manager.toMainActivity(false);
			m.finish();
		}
	}

	@Override
	public void menu() {
		toggleMulti();
	}
	
	@Override
	public String getDefaultFocus() {
		return "lt-0";
	}
	/**
	 * The current screen's queue head is dropped and the next one installed, so a batch install
	 * continues until toSelPn is empty.
	 */
	@Override
	public void appInstalled(String pn) {
		InstallScreen screen = (InstallScreen) MainActivity.getInstance().getCurScr();
		screen.removeSel();
		screen.multiInstall();
	}

	/**
	 * Flips multi, then on a worker thread toggles every tile's selection marker with a 10 ms
	 * pause between tiles. The batch panel then shows the selected count, or the menu hint with
	 * the batch-delete label when the mode turns off.
	 */
	private void toggleMulti() {
		multi = !multi;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Iterator<InstallTile> it = tiles.values().iterator();

					while (it.hasNext()) {
						InstallTile tile = it.next();
						tile.toggleShowSel();
						Thread.sleep(10);
					}

					if (multi) {
						installNum();
					} else {
						installAll.setShowMenu(true);
						installAll.setInfo(lang[AppConfig.errorCount][7]);
						installAll.setName(lang[AppConfig.errorCount][8]);
						installAll.postInvalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Puts the panel into count mode with the unit, "selected" and confirm-delete labels (indices
	 * 9 to 11); postInvalidate lets worker threads call this.
	 */
	public void installNum() {
		if (installAll != null) {
			installAll.setShowMenu(false);
			installAll.setNum(getInstallNum());
			installAll.setUnit(lang[AppConfig.errorCount][9]);
			installAll.setInfo(lang[AppConfig.errorCount][10]);
			installAll.setName(lang[AppConfig.errorCount][11]);

			installAll.postInvalidate();
		}
	}

	/**
	 * Counts marked tiles by walking the grid children rather than the selection maps.
	 */
	public String getInstallNum() {
		// 获得已选择的总数
		int count = grid.getCount();
		int sel = 0;
		for (int i = 0; i < count; i++) {
			InstallTile tile =  (InstallTile) grid.getChild(i);
			sel += tile.isSelect() ? 1 : 0;
		}
		return String.valueOf(Math.max(0, sel));
	}
}
