/*
 * A detail screen for a recommended video app. init builds the layout and calls load, which takes
 * the JSON from JsonCache or POSTs for it, then hands it to setData. setData and update fill the
 * labels and pick the download button's label and progress from the DAO record, the file in the
 * cache folder and the install and update checks. Key handlers move focus between the two buttons
 * tagged "db-0"/"db-1" and the list tiles tagged "fm-N". The DownloadProgressListener callbacks
 * redraw the button only for the package named in data. The state flags are shared by these paths,
 * and max/now are static, so every instance shares them.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.main.MainActivity;
import base.cache.JsonCache;
import base.cache.ScreenRegistry;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.AppManager;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.event.DownloadProgressListener;
import base.layout.RelativeLayoutHelper;
import base.nview.NHorizontalScrollView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.TestUtils;
import com.dalvino.activity.FilmTjActivity;
import com.dalvino.activity.Manager;
import com.dalvino.download.Complete;
import com.dalvino.download.ImageDownloader;
import com.dalvino.download.JSONDownloader;
import com.dalvino.download.me.database.DownloadApkEntityDao;
import com.dalvino.flagment.FilmFlagment;
import com.dalvino.service.DownloadService;
import com.dalvino.view.DetailTongji1;
import com.dalvino.view.DetailTongji2;
import com.dalvino.view.FButton5;
import com.dalvino.view.FProgress;
import com.dalvino.view.FilmTile;
import com.dalvino.view.Image;
import com.dalvino.view.InstallTip;
import com.dalvino.view.NProgressBar;

import java.io.File;

import org.json.JSONObject;

/**
 * 影视推荐详情页
 */
public class FilmTjScreen extends BaseScreen implements DownloadProgressListener {

	private Image imgIcon;
	/**
	 * Two rows of UI labels, simplified and traditional Chinese, picked by AppConfig.errorCount.
	 * Column order: 0 download app, 1 view details, 2 size prefix, 3 download-count prefix, 4 now
	 * playing, 5 installing, 6 paused, 7 fetching, 8 install, 9 downloaded, 10 run, 11 update, 12
	 * downloading, 13 installing, 14 screen title.
	 */
	private String[][] lang = new String[][] { { "下载应用", "查看详情", "大小:", "下载:",
			"正在热播", "正在安装", "已暂停", "正在获取...", "安装", "已下载", "运行",
			"更新", "正在下载", "正在安装", "影音推荐" },{"下載應用","查看詳情", "大小:", "下載:",
				"正在熱播", "正在安裝", "已暫停", "正在獲取...", "安裝", "已下載", "運行",
				"更新", "正在下载", "正在安装","影音推薦" } };
	private TextView title, hot;
	private Image line, nerror;
	private String tagUrl;
	private DisplayMetrics dm;
	private FProgress down;
	private NProgressBar pb;
	protected String icon;
	private String pn, viewUrl;
	private FButton5 detail;
	private String name;
	/**
	 * Focus tag of the last list tile that had focus, so that down() can return focus there from
	 * the buttons.
	 */
	private String last;
	private DetailTongji2 tongji2;
	private boolean installed, downloaded, needUpdate;
	protected boolean downloading, paused;
	private DetailTongji1 tongji1;
	/**
	 * Used by setDownStae, getAppid, ok, beginDownload and the listener callbacks. It is assigned
	 * only on load's network path and in update(), and each of those methods either checks it for
	 * null or catches the exception.
	 */
	private JSONObject data;
	private DownloadApkEntityDao dao;
	private FilmFlagment list;
	/**
	 * Time of the last pause or resume, used so that repeated presses within 300 ms are ignored. A
	 * value of 0 means no pause press has been seen yet.
	 */
	private long delay;
	public static boolean main;
	/**
	 * Static fields, so every instance of the screen reads and writes the same total and current
	 * download size.
	 */
	private static double max, now;
	/**
	 * Focus tag of the tile that was selected when ok() had to download or install the app first.
	 * appInstalled uses it to open that tile once the install finishes.
	 */
	private String curFilm, size;

	public FilmTjScreen(String tagUrl, Context context) {
		super(context);
		this.tagUrl = tagUrl;
	}

	@Override
	@SuppressLint("InflateParams")
	public void init() {
		super.init();
		// Views are built with the activity instance rather than the constructor's context.
		Context context = MainActivity.getInstance();
		last = "fm-0";
		dao = new DownloadApkEntityDao(context);

		addCommonImage(new ImageRequest("focus.png", this));
		addCommonImage(new ImageRequest("f_bar.png", this));

		dm = context.getResources().getDisplayMetrics();

		imgIcon = new Image(context);
		imgIcon.setDef("tui6.png");
		addView(imgIcon, RelativeLayoutHelper.createSizedLayoutParams(112, 150,
				190, 190, true));

		Image img = new Image(context);
		img.setImg("dlt.png", -1);
		addView(img, RelativeLayoutHelper.createSizedLayoutParams(43, 50, 19,
				28, true));

		final TextView lb = new TextView(context);
		lb.setText(lang[AppConfig.errorCount][14]);
		lb.setTextColor(Color.WHITE);
		lb.setTypeface(Typeface.DEFAULT_BOLD);
		// setTextSize takes sp by default. Dividing the scaled pixel height by scaledDensity makes
		// the text come out at that pixel height on any density.
		lb.setTextSize(ScreenAdapter.scaleHeight(38) / dm.scaledDensity);
		lb.setGravity(Gravity.LEFT | Gravity.TOP);
		addView(lb, RelativeLayoutHelper.createSizedLayoutParams(71, 35, -1, -1,
				false));

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(ScreenAdapter.scaleHeight(56) / dm.scaledDensity);
		title.setGravity(Gravity.LEFT | Gravity.TOP);
		addView(title, RelativeLayoutHelper.createSizedLayoutParams(352, 137,
				-1, -1, false));

		tongji1 = new DetailTongji1(context);
		tongji1.setVisibility(View.INVISIBLE);
		addView(tongji1, RelativeLayoutHelper.createSizedLayoutParams(352, 230,
				800, 40, false));

		tongji2 = new DetailTongji2(context);
		tongji2.setVisibility(View.INVISIBLE);
		addView(tongji2, RelativeLayoutHelper.createSizedLayoutParams(352, 297,
				1000, 40, false));
			// Button "db-0" is the download button. Its label and progress are driven by setData,
			// update, beginDownload and the progress callbacks.
			down = new FProgress(context);
			down.setTag("db-0");
			down.setText(lang[AppConfig.errorCount][0]);
			down.setFs(40);
			down.setCx(0.4924925f);
			down.setCy(0.5923077f);
			down.setImageSize(260, 80);
			down.setType(Typeface.DEFAULT_BOLD);
			down.setBack("button_zhuanti.png", "download_bj.png");
			down.setFront("db1_2.png");
			down.setBar("f_bar.png");
			down.setShowBack(true);
			addView(down, RelativeLayoutHelper.createSizedLayoutParams(1115, 190,
					326, 146, false));

			// Button "db-1" opens viewUrl in a new detail activity when OK is pressed.
			detail = new FButton5(context);
			detail.setTag("db-1");
			detail.setText(lang[AppConfig.errorCount][1]);
			detail.setFs(40);
			detail.setCx(0.4924925f);
			detail.setCy(0.5923077f);
			detail.setType(Typeface.DEFAULT_BOLD);
			detail.setBack("button_zhuanti.png");
			detail.setFront("db1_2.png");
			addView(detail, RelativeLayoutHelper.createSizedLayoutParams(1450,
					190, 326, 146, false));
		line = new Image(context);
		line.setImg("line.png", -1);
		addView(line, RelativeLayoutHelper.createSizedLayoutParams(112, 480,
				1700, 2, false));

		hot = new TextView(context);
		hot.setTextColor(Color.WHITE);
		hot.setTypeface(Typeface.DEFAULT_BOLD);
		hot.setTextSize(ScreenAdapter.scaleHeight(40) / dm.scaledDensity);
		hot.setGravity(Gravity.LEFT | Gravity.TOP);
		hot.setText(lang[AppConfig.errorCount][4]);
		addView(hot, RelativeLayoutHelper.createSizedLayoutParams(112, 410, -1,
				-1, false));

		list = new FilmFlagment(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		NHorizontalScrollView sv;
		// If inflating the hsv layout fails, a plain NHorizontalScrollView takes its place, so the
		// film list can still be added.
		try {
			sv = (NHorizontalScrollView) layoutInflater.inflate(R.layout.hsv,
					null);
		} catch (Exception e) {
			sv = new NHorizontalScrollView(context);
		}
		sv.addView(list);
		// The scroll view spans the full screen width, starting at y 480, with a height of
		// screenHeight - 564.
		super.addView(
				sv,
				RelativeLayoutHelper.createSizedLayoutParams(0, 480,
						AppConfig.screenWidth, AppConfig.screenHeight - 564,
						false));

		// A loading spinner centred on the screen. For example, a screenWidth of 1920 gives x =
		// (1920 - 100) / 2 = 910. setData hides it on success, and the network-error path of load
		// hides it on failure.
		pb = new NProgressBar(context);
		pb.setVisibility(View.VISIBLE);
		addView(pb, RelativeLayoutHelper.createSizedLayoutParams(
				(AppConfig.screenWidth - 100) / 2,
				(AppConfig.screenHeight - 100) / 2, 100, 100, false));

		// The network-error image. While it is visible, isNetError() returns true and every key
		// handler deals with it first.
		nerror = new Image(context);
		nerror.setImg("nerror.png", -1);
		nerror.setVisibility(View.INVISIBLE);
		addView(nerror, RelativeLayoutHelper.createSizedLayoutParams(
				(AppConfig.screenWidth - 580) / 2,
				(AppConfig.screenHeight - 254) / 2, 580, 254, false));

		load();
	}

	/**
	 * 加载数据
	 */
	private void load() {
		// tagUrl must contain '?'. The part before the last '?' is the POST address and the part
		// after it is the body; "a/b?x=1" gives url "a/b" and body "x=1". Without a '?',
		// substring(0, -1) throws.
		int index = tagUrl.lastIndexOf('?');
		final String url = tagUrl.substring(0, index);
		String eu = tagUrl.substring(index + 1);

		// A cache hit skips the network and does not set the data field; update() fills that field
		// once the window becomes visible.
		JSONObject json = JsonCache.getJson(tagUrl, 0);
		if (json != null) {
			setData(json);
			skin(json);
		} else {
			JSONDownloader.post(url, eu, new Complete() {
				@Override
				public void complete(Object o) {
					// A null result is treated as a network failure: the error image is shown in
					// place of the spinner.
					if (o == null) {
						MainActivity.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										nerror.setVisibility(View.VISIBLE);
										pb.setVisibility(View.INVISIBLE);
									}
								});
					} else {
						try {
							data = (JSONObject) o;
							// The response is cached under the full tagUrl, so the next screen
							// built with the same tag is filled without a request.
							JsonCache.putJson(tagUrl, 0, data);

							setData(data);
							skin(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Starts downloading the background image and sets the skin to its file name with no folder or
	 * extension; ".../bg01.jpg" gives "bg01". A missing key or a URL with no '.' is caught and
	 * logged.
	 */
	private void skin(JSONObject data) {
		try {
			String url = data.getString("bgimg");
			ImageDownloader.getInstance().start(url);
			String name = url.substring(url.lastIndexOf('/') + 1,
					url.lastIndexOf('.'));
			super.setSkin(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The views are filled in a Runnable on the UI thread. list.setData runs right away on the
	 * calling thread, so it may run before that Runnable. Any missing key or a non-numeric score
	 * stops the Runnable part way and is logged.
	 */
	public void setData(final JSONObject data) {
		if (data != null) {
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						pb.setVisibility(View.INVISIBLE);
						down.setEnable(true);

						String iconUrl = data.getString("appico");
						// The icon's local name is the last path segment of its URL. The same name
						// is shown now and requested from ImageDownloader, so the image appears
						// once the download finishes.
						icon = iconUrl.substring(iconUrl.lastIndexOf('/') + 1);
						imgIcon.setImg(icon, -1);
						ImageDownloader.getInstance().start(iconUrl);

						name = data.getString("apptitle");
						viewUrl = data.getString("view");
						title.setText(name);

						size = lang[AppConfig.errorCount][2]
								+ data.getString("appsize");
						tongji1.setSize(size);
						tongji1.setDown(lang[AppConfig.errorCount][3]
								+ data.getString("downnum"));
						tongji1.setVisibility(View.VISIBLE);
						tongji1.invalidate();

						// "score" must be an integer string; it is passed to setStar unchanged.
						int percent = Integer.parseInt(data.getString("score"));
						tongji2.setStar(percent);

						tongji2.setGuan(true);
						tongji2.setVisibility(View.VISIBLE);
						tongji2.invalidate();

						pn = data.getString("packname");
						String fileName = TestUtils.getFileName(data
								.getString("dburl"));
						// The state is taken from queryState as follows: 2 is a finished download
						// whose file is checked on disk, 3 is paused, any other non-negative value
						// is downloading, and -1 falls back to checking the file.
						int status = dao.queryState("packName", pn);
						if (fileName == null) {
							downloaded = (status == 2);
						} else {
							if (status == 2) {
								File file = new File(AppConfig.getCachePath(),
										fileName);
								downloaded = file.exists();
								if (!file.exists()) {
									// A record marked finished whose file is gone is deleted, so
									// later lookups no longer see it as downloaded.
									dao.deleteForEq("packName", pn);
								}
							} else if (status == 3) {
								paused = true;
							} else if (status >= 0) {
								downloading = true;
							} else if (status == -1) {
								File file = fileName == null ? null : new File(
										AppConfig.getCachePath(), fileName);
								downloaded = (file != null && file.exists());
							}
						}
						installed = InstalledAppLoader.isPackageInstalled(pn);
						needUpdate = AppUpdateUtil.getInstance().isNeedUpdate(
								pn);
						// Order of precedence for the button: downloaded, then paused, then
						// downloading, then needs update, then installed, then the plain download
						// label.
						if (downloaded) {
							down.setText(lang[AppConfig.errorCount][8]);
							showProgress(0);
						} else if (paused) {
							long len = dao.getFileLength("packName", pn);
							showProgress(len);
							int lcurrent = dao.getCurrentDownloadFileLength(
									"packName", pn);
							down.setText(lang[AppConfig.errorCount][6]);
							down.setProgress(lcurrent);
							down.invalidate();
						} else if (downloading) {
							long len = dao.getFileLength("packName", pn);
							showProgress(len);
							int lcurrent = dao.getCurrentDownloadFileLength(
									"packName", pn);
							updateProgress(lcurrent);
						} else if (needUpdate) {
							down.setText(lang[AppConfig.errorCount][11]);
							showProgress(0);
						} else if (installed) {
							down.setText(lang[AppConfig.errorCount][10]);
							showProgress(0);
						} else {
							down.setText(lang[AppConfig.errorCount][0]);
							showProgress(0);
						}
						down.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			list.setData(data);
		}
	}

	/**
	 * Reacts to install progress for this app only. Type 0 shows "installing" and disables the
	 * button; type 1 shows "install" and enables it; any other type is ignored. postInvalidate is
	 * used because the caller's thread is not known.
	 */
	public void setDownStae(int type, String packName) {
		if (data != null) {
			try {
				if (packName.equals(data.getString("packname"))) {
					if (type == 0) {
						down.setText(lang[AppConfig.errorCount][5]);
						showProgress(0);
						down.setEnable(false);
						down.postInvalidate();
					} else if (type == 1) {
						down.setText(lang[AppConfig.errorCount][8]);
						showProgress(0);
						down.setEnable(true);
						down.postInvalidate();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 when data is null or "appid" is missing or not an integer.
	 */
	public int getAppid() {
		try {
			if (data != null) {
				return Integer.parseInt(data.getString("appid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Recomputes the button from the cache and the DAO. Unlike setData, only status 0 counts as
	 * downloading here. Any exception, such as a missing cache entry that leaves data null, is
	 * swallowed, and the button stays as it was.
	 */
	public void update() {
		try {
			paused = downloading = false;
			data = JsonCache.getJson(tagUrl, 0);
			pn = data.getString("packname");
			String fileName = TestUtils.getFileName(data.getString("dburl"));
			int status = dao.queryState("packName", pn);
			if (fileName == null) {
				downloaded = (status == 2);
			} else {
				if (status == 2) {
					File file = new File(AppConfig.getCachePath(), fileName);
					downloaded = file.exists();
					if (!file.exists()) {
						dao.deleteForEq("packName", pn);
					}
				} else if (status == 3) {
					paused = true;
				} else if (status == 0) {
					downloading = true;
				} else if (status == -1) {
					File file = fileName == null ? null : new File(
							AppConfig.getCachePath(), fileName);
					downloaded = (file != null && file.exists());
				}
			}
			installed = InstalledAppLoader.isPackageInstalled(pn);
			needUpdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);
			if (downloaded) {
				down.setText(lang[AppConfig.errorCount][8]);
				showProgress(0);
			} else if (paused) {
				long len = dao.getFileLength("packName", pn);
				showProgress(len);
				int lcurrent = dao.getCurrentDownloadFileLength("packName", pn);
				down.setText(lang[AppConfig.errorCount][6]);
				down.setProgress(lcurrent);
			} else if (downloading) {
				// Only the current length is read here; updateProgress reads the total itself.
				int lcurrent = dao.getCurrentDownloadFileLength("packName", pn);
				updateProgress(lcurrent);
			} else if (needUpdate) {
				down.setText(lang[AppConfig.errorCount][11]);
				showProgress(0);
			} else if (installed) {
				down.setText(lang[AppConfig.errorCount][10]);
				showProgress(0);
			} else {
				down.setText(lang[AppConfig.errorCount][0]);
				showProgress(0);
			}
			down.invalidate();
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes the button every time the window becomes visible again, for example after
	 * returning from the installer or from another activity.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			update();
		}
	}

	@Override
	public void ok() {
		if (isNetError()) {
			hideNetError();
		} else {
			// Registers this screen under its tag before acting.
			ScreenRegistry.putScreen(tagUrl, this);

			final String cur = getCur();
			// OK on a tile sends the event "video_" followed by the tile's index plus one, so
			// "fm-2" sends "video_3". If the app is installed and up to date, the tile is opened
			// through the list; otherwise the app is downloaded or installed first.
			if (cur.startsWith("fm-")) {
				try {
					MainActivity.onEvent("video_"
							+ (Integer.parseInt(cur.split("-")[1]) + 1));
				} catch (Exception e) {
				}

				boolean installed = InstalledAppLoader.isPackageInstalled(pn);
				boolean needUpdate = AppUpdateUtil.getInstance().isNeedUpdate(
						pn);
				if (installed && !needUpdate) {
					list.ok();
				} else {
					try {
						curFilm = cur;
						int status = dao.queryState("packName", pn);

						String dburl = data.getString("dburl");
						size = lang[AppConfig.errorCount][2]
								+ data.getString("appsize");

						String iconUrl = data.getString("appico");
						icon = iconUrl
								.substring(iconUrl.lastIndexOf('/') + 1);
						int appid = getAppid();
						if (status == 3) {
							// Status 3 (paused) resumes, but only if at least 300 ms have passed
							// since the last pause or resume.
							if ((System.currentTimeMillis() - delay) >= 300) {
								delay = System.currentTimeMillis();
								paused = false;
								downloading = true;
								DownloadService.getInstance().onResume(
										data.getString("dburl"));
								CustomizeToast.toast(
										MainActivity.getInstance(),
										lang[AppConfig.errorCount][12] + name);
							}
						} else {
							if (status == 2) {
								String fileName = TestUtils
										.getFileName(dburl);
								File file = new File(AppConfig.getCachePath(),
										fileName);
								if (file.exists()) {
									CustomizeToast.toast(
											MainActivity.getInstance(),
											lang[AppConfig.errorCount][13] + name);
									// A finished download whose file exists is handed to
									// InstallTip. If the file is missing, nothing happens.
									InstallTip.setInstallData(MainActivity
											.getInstance().getApplication(), pn,
											file.getAbsolutePath(), appid,
											false);
								}
							} else if (status < 0) {
								DownloadService.getInstance()
										.onStartCommand(pn, appid, dburl, size, name, icon);
								CustomizeToast.toast(MainActivity.getInstance(),
										lang[AppConfig.errorCount][12] + name);
							} else {
								CustomizeToast.toast(MainActivity.getInstance(),
										lang[AppConfig.errorCount][12] + name);
								DownloadService.getInstance()
										.onStartCommand(pn, appid, dburl, size, name, icon);
							}
						}
					} catch (Exception e) {
					}
				}
			} else if (cur.equals("db-0")) {
					// The same action as pressing the download button: start, pause, resume,
					// install or launch.
					beginDownload();
			} else if (cur.equals("db-1") && viewUrl != null) {
				MainActivity.onEvent("video_xiangqing");
				Manager.toNewDetailActivity(viewUrl, "", false, getContext(),
						FilmTjActivity.class);
			}
		}
	}

	@Override
	public void down() {
		// When the error image is showing, the arrow keys only redraw it and do not move focus.
		if (isNetError()) {
			nerror.invalidate();
		} else if (getCur().startsWith("db-")) {
			// Moving from the buttons down to the list shows the list and puts focus back on the
			// tile saved by up(), or on "fm-0" if none was saved.
			list.setHide(false);
			if (last == null) {
				last = "fm-0";
			}
			MainActivity.getInstance().setFocus(last);
		}
	}

	@Override
	public void up() {
		if (isNetError()) {
			nerror.invalidate();
		} else {
			final String cur = getCur();
			if (cur.startsWith("fm-")) {
				// Hides the list and remembers the tile, so that down() can restore it.
				list.setHide(true);
				last = cur;
				MainActivity.getInstance().setFocus("db-0");
			}
		}
	}

	@Override
	public void right() {
		if (isNetError()) {
			nerror.invalidate();
		} else {
			final String cur = getCur();
			if (cur.startsWith("fm-")) {
				list.right();
			} else if (cur.startsWith("db-")) {
				MainActivity.getInstance().setFocus("db-1");
			}
		}
	}

	@Override
	public void left() {
		if (isNetError()) {
			nerror.invalidate();
		} else {
			final String cur = getCur();
			if (cur.startsWith("fm-")) {
				list.left();
			} else if (cur.startsWith("db-")) {
				MainActivity.getInstance().setFocus("db-0");
			}
		}

	}

	@Override
	public void back() {
		if (isNetError()) {
			hideNetError();
		} else {
			// Unregisters the screen, opens the main activity and finishes the current activity.
			ScreenRegistry.removeScreen(tagUrl);
			Context context = MainActivity.getInstance();
			Manager.toMainActivity(false);
			((Activity) context).finish();
		}
	}

	@Override
	public void setCur(String cur) {
		if (cur.startsWith("fm-")) {
			// Scrolls the list to the tile before the base class records the focus.
			list.moveto(cur);
		}
		super.setCur(cur);
	}

	@Override
	public String getDefaultFocus() {
		return "fm-0";
	}

	/**
	 * Synchronized so that two presses cannot run the decision at the same time. The event name
	 * uses the installed flag as it stood before the re-check below.
	 */
	public synchronized void beginDownload() {
		try {
			MainActivity.onEvent(installed ? "video_yunxing" : "video_xiazai");

			int status = dao.queryState("packName", pn);

			installed = InstalledAppLoader.isPackageInstalled(pn);
			needUpdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);

			if (status == 2) {
				String fileName = TestUtils.getFileName(data
						.getString("dburl"));
				File file = new File(AppConfig.getCachePath(), fileName);
				if (file.exists()) {
					// When a dialog is expected or AppConfig.enableCache is set, the button is
					// disabled and shows "installing" before the install is handed to InstallTip.
					if (AppManager.shouldShowDialog(MainActivity.getInstance()) ||AppConfig.enableCache) {
						down.setEnable(false);
						down.setText(lang[AppConfig.errorCount][5]);
						showProgress(0);
					}
					InstallTip.setInstallData(MainActivity.getInstance()
							.getApplication(), pn, file.getAbsolutePath(),
							getAppid(), false);
				}
			} else {
				if (status == 3) {
					if ((System.currentTimeMillis() - delay) >= 300) {
						delay = System.currentTimeMillis();
						paused = false;
						downloading = true;
						DownloadService.getInstance().onResume(
								data.getString("dburl"));
					}
				} else if (status == 0) {
					max = dao.getFileLength("packName", pn);
					now = dao.getCurrentDownloadFileLength("packName", pn);
					// nearly finished downloads are not paused
					if ((max - now) < 1000) {
						return;
					}

					// On the first press after the screen is built, delay is 0: the time is only
					// recorded and the download keeps running. A later press at least 300 ms after
					// the last recorded time pauses it.
					if (delay == 0) {
						delay = System.currentTimeMillis();
					} else {

						if ((System.currentTimeMillis() - delay) >= 300) {
							int lcurrent = dao.getCurrentDownloadFileLength(
									"packName", pn);
							down.setProgress(lcurrent);
							down.setText(lang[AppConfig.errorCount][6]);
							down.invalidate();
							delay = System.currentTimeMillis();
							paused = true;
							downloading = false;
							DownloadService.getInstance().onPause(
									data.getString("dburl"));
						}
					}

				} else {

					if (needUpdate) {
						String pkname = data.getString("packname");
						DownloadService
								.getInstance()
								.onStartCommand(data.getString("packname"), data.getInt("appid"), data.getString("dburl"), size, name, icon);
						downloading = true;
						int progress = dao.getCurrentDownloadFileLength(
								"packName", pkname);
						updateProgress(progress);
						// Adds the package name to DownloadService.update.
						DownloadService.update.add(pkname);
					} else if (installed) {
						// An installed app with no update pending is simply launched.
						AppManager.launchApp(pn);
					} else {
						down.setText(lang[AppConfig.errorCount][7]);
						DownloadService.getInstance().onStartCommand(
								data.getString("packname"), data.getInt("appid"),
								data.getString("dburl"), size, name, icon);
						downloading = true;
						int lcurrent = dao.getCurrentDownloadFileLength(
								"packName", pn);
						updateProgress(lcurrent);
					}
				}
			}
			down.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the total in the static max, then, on the UI thread, sets it as the button's maximum
	 * and resets the progress to 0. Called from the UI thread, runOnUiThread runs the Runnable at
	 * once.
	 */
	protected void showProgress(final long max) {
		FilmTjScreen.max = max;
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				down.setMax(max);
				down.setProgress(0);
				down.setVisibility(View.VISIBLE);
				down.invalidate();
			}
		});
	}

	/**
	 * Shows the download progress as a percentage. The total is read from the DAO, so a current
	 * length of 2500 of 10000 shows "25.00%". When the total is 0 or the percentage is 0, the
	 * label is left as it was, and a paused download always shows the paused label instead.
	 */
	protected void updateProgress(final long p) {
		now = p;
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final long len = dao.getFileLength("packName", pn);
				// This runs on the UI thread, so showProgress resets the bar at once and
				// setProgress below then sets the real value.
				showProgress(len);
				int lcurrent = dao.getCurrentDownloadFileLength("packName", pn);
				down.setProgress(lcurrent);
				double progress = 0;
				if (len > 0) {
					progress = (now / (double) len) * 100;
				}
				if (progress > 0) {
					down.setText(String.format("%.2f", progress) + "%");
				}

				if (paused) {
					down.setText(lang[AppConfig.errorCount][6]);
				}
				down.invalidate();

			}
		});
	}

	/**
	 * Receives the download's total size and resets the bar to that maximum if the package
	 * matches.
	 */
	@Override
	public void onStart(String packName, long max) {
		if (data != null) {
			try {
				if (packName.equals(data.getString("packname"))) {
					showProgress(max);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDownloadSize(String packName, long current) {
		if (data != null) {
			try {
				if (packName.equals(data.getString("packname"))) {
					updateProgress(current);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When the download finishes, the button is disabled with the "installing" label and its
	 * maximum is set to 0. It stays disabled until setDownStae type 1 or appInstalled enables it
	 * again.
	 */
	@Override
	public void onEnd(String packName) {
		if (data != null) {
			try {
				if (packName.equals(data.getString("packname"))) {
					MainActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FilmTjScreen.this.downloaded = true;
							down.setText(lang[AppConfig.errorCount][5]);
							down.setMax(0);

							down.setEnable(false);
							down.invalidate();
							down.invalidate();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets every download flag, marks the app installed and shows "run". If curFilm names a tile
	 * that still exists, the package and that tile's pid are passed to list.startView.
	 */
	@Override
	public void appInstalled(String pn) {
		if (data != null) {
			try {
				if (pn.equals(data.getString("packname"))) {
					down.setEnable(true);
					downloaded = paused = downloading = needUpdate = false;
					installed = true;
					down.setText(lang[AppConfig.errorCount][10]);
					down.postInvalidate();
					if (list != null) {
						FilmTile filmTile = (FilmTile) list
								.findViewWithTag(curFilm);
						if (filmTile != null) {
							String pid = filmTile.getPid();
							list.startView(pn, pid);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isNetError() {
		return nerror != null && nerror.getVisibility() == View.VISIBLE;
	}

	/**
	 * Only hides the image; the next key press then acts normally.
	 */
	public void hideNetError() {
		nerror.setVisibility(View.INVISIBLE);
	}

}
