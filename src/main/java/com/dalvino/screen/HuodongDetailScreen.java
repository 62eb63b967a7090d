/*
 * Shows one activity image full-screen and, when type is "1", a button that drives downloading,
 * installing, updating or launching one package. init lays out the image, a spinner and either the
 * download button with a progress bar or a plain confirm button. It takes the starting state from
 * the download DAO, the cached file and the package checks, and fetches the image only when the
 * stored timestamp differs from mtime. ok acts on the flags downloaded, downloading, paused,
 * installed and needUpdate. The DownloadProgressListener callbacks change those same flags and the
 * progress bar when the reported package name matches pn.
 */
package com.dalvino.screen;

import android.content.Context;
import android.view.View;

import base.main.MainActivity;
import base.device.AppManager;
import base.device.InstalledAppLoader;
import base.device.PrefsUtil;
import base.config.AppConfig;
import base.layout.RelativeLayoutHelper;
import base.event.DownloadProgressListener;
import base.screen.BaseScreen;

import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.TestUtils;
import com.dalvino.activity.Manager;
import com.dalvino.download.Complete;
import com.dalvino.download.ImageDownloader;
import com.dalvino.download.me.database.DownloadApkEntityDao;
import com.dalvino.service.DownloadService;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.InstallTip;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.Progress;

import java.io.File;

public class HuodongDetailScreen extends BaseScreen implements DownloadProgressListener {

	private FButton5 down;
	/**
	 * Button labels; the row is chosen by AppConfig.errorCount, so that value must be 0 or 1, and
	 * each state sets the label from its own column (0 to 8).
	 */
	private String[][] lang = { { "下载应用", "安装", "已暂停", "正在下载", "更新", "运行", "下载", "确定", "正在安装" },{ "下載應用", "安裝", "已暫停", "正在下載", "更新", "運行", "下載", "確定", "正在安裝" } };

	private String big;
	private String mtime;
	private String type;
	private String downurl;
	private String pn;

	private NProgressBar pb;

	private int appid;

	private boolean downloaded;
	private boolean downloading;
	private boolean installed;
	private boolean paused;
	protected boolean needUpdate;

	/**
	 * Created only when type is "1"; showProgress and updateProgress assume it exists.
	 */
	private Progress progress;

	/**
	 * Time of the last pause or resume toggle in ok, used to ignore presses closer than 300 ms.
	 */
	private long delay;

	/**
	 * The DAO is created only for type "1"; init and ok use it only under that same check.
	 */
	public HuodongDetailScreen(Context c, String big, String mtime, String type, String downurl, String pn, int appid) {
		super(c);
		this.big = big;
		this.mtime = mtime;
		this.type = type;
		this.downurl = downurl;
		this.pn = pn;
		this.appid = appid;
		if (type.equals("1")) {
			dao = new DownloadApkEntityDao(MainActivity.getInstance());
		}
	}

	@Override
	public void init() {
		super.init();
		try {
			// The skin name is the last path segment of big without its extension, e.g.
			// "img/act/pic.png" gives "pic"; a name with no '.' after the last '/' throws here,
			// and the catch below skips the rest of init.
			setSkin(big.substring(big.lastIndexOf('/') + 1, big.lastIndexOf('.')));
			MainActivity context = MainActivity.getInstance();
			String imgname = big.substring(big.lastIndexOf('/') + 1);
			Image cai = new Image(context);
			cai.setImg(imgname, -1);
			// When the image finishes loading, the spinner is hidden and the download button
			// revealed; view changes are posted to the UI thread.
			cai.setCom(new Complete() {

				@Override
				public void complete(Object obj) {
					MainActivity.getInstance().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pb.setVisibility(View.INVISIBLE);
							if(type.equals("1")){
								down.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
			super.addView(cai, RelativeLayoutHelper.createSizedLayoutParams(0, 0,
					AppConfig.screenWidth, AppConfig.screenHeight, false));

			pb = new NProgressBar(context);
			pb.setVisibility(View.VISIBLE);
			// Centers a 100x100 spinner, e.g. a width of 1920 gives x = (1920 - 100) / 2 = 910.
			addView(pb, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100,
					false));

			if (type.equals("1")) {
				down = new FButton5(context);

				// Kept hidden until the image is shown, either by the load callback or by the
				// cache hit below.
				down.setVisibility(View.INVISIBLE);
				down.setTag("bt-0");
				down.setBack("db1_1.png");
				down.setFront("db1_2.png");
				down.setFs(40);
				down.setCx(0.49249249249249f);
				down.setCy(0.6153846153846154f);
				down.setText(lang[AppConfig.errorCount][0]);
				super.addView(down, RelativeLayoutHelper.createSizedLayoutParams(186, 687, 326, 146, false));
				down.focusChanged(true);

				progress = new Progress(context);
				progress.setVisibility(View.INVISIBLE);
				progress.setBack("dpro1.png");
				progress.setFront("dpro2.png");
				progress.setImageSize(190, 22);
				super.addView(progress, RelativeLayoutHelper.createSizedLayoutParams(223, 573, 252, 22, false));

				String fn = TestUtils.getFileName(downurl);
				// the image cache check below uses this name from here on
				imgname = fn;
				// The code treats state 2 as finished, 3 as paused, other non-negative values as
				// in progress, and -1 as having no live record.
				int state = dao.queryState("packName", pn);
				if (fn == null) {
					if (state == 2) {
						downloaded = true;
					}
				} else {
					if (state == 2) {
						File downloadedFile = (fn == null) ? null : new File(AppConfig.getCachePath(), fn);
						downloaded = downloadedFile != null && downloadedFile.exists();
						if (downloadedFile == null || !downloadedFile.exists()) {
							// A finished record whose file is gone is deleted, so the screen falls
							// back to the plain download label.
							dao.deleteForEq("packName", pn);
						}
					} else if (state == 3) {
						paused = true;
					} else if (state >= 0) {
						downloading = true;
					} else if (state == -1) {
						File downloadedFile = (fn == null) ? null : new File(AppConfig.getCachePath(), fn);
						downloaded = downloadedFile != null && downloadedFile.exists();
					}
				}

				installed = InstalledAppLoader.isPackageInstalled(pn);
				needUpdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);

				// Label priority is downloaded, paused, downloading, needUpdate, installed, then
				// download; a downloaded file shows a full bar (max 1, progress 1).
				if (downloaded) {
					down.setText(lang[AppConfig.errorCount][1]);
					showProgress(1);
					updateProgress(1);
				} else if (paused) {
					down.setText(lang[AppConfig.errorCount][2]);
					// Paused and running downloads restore the bar from the stored total and
					// current byte counts.
					showProgress(dao.getFileLength("packName", pn));
					updateProgress(dao.getCurrentDownloadFileLength("packName", pn));
				} else if (downloading) {
					down.setText(lang[AppConfig.errorCount][3]);
					showProgress(dao.getFileLength("packName", pn));
					updateProgress(dao.getCurrentDownloadFileLength("packName", pn));
				} else if (needUpdate) {
					down.setText(lang[AppConfig.errorCount][4]);
				} else if (installed) {
					down.setText(lang[AppConfig.errorCount][5]);
				} else {
					down.setText(lang[AppConfig.errorCount][6]);
				}
			} else {
				// For other types a single confirm button is shown, and ok only calls back().
				FButton5 down2 = new FButton5(context);

				down2.setTag("bt-1");
				down2.setBack("db1_1.png");
				down2.setFront("db1_2.png");
				down2.setFs(40);
				down2.setCx(0.49249249249249f);
				down2.setCy(0.6153846153846154f);
				down2.setText(lang[AppConfig.errorCount][7]);
				super.addView(down2, RelativeLayoutHelper.createSizedLayoutParams(186, 687, 326, 146, false));
				down2.focusChanged(true);
			}

			// Preferences map an image name to the mtime it was fetched with; a missing or
			// different value triggers a download, otherwise the spinner is hidden at once.
			String value = PrefsUtil.getString(MainActivity.getInstance(), imgname);
			if (value == null || !value.equals(mtime)) {
				ImageDownloader.getInstance().start(big, imgname, mtime);
			} else {
				pb.setVisibility(View.INVISIBLE);
				if(type.equals("1")){
					down.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// Any exception ends init at that point, so views not yet added stay absent.
			e.printStackTrace();
		}

	}

	@Override
	public void down() {

	}

	@Override
	public void up() {

	}

	@Override
	public void right() {

	}

	@Override
	public void left() {

	}

	@Override
	public void ok() {

		// State, installed and needUpdate are read again on each press, so the action follows the
		// current record and package state rather than the snapshot from init.
		if (type.equals("1")) {
			int state = dao.queryState("packName", pn);
			installed = InstalledAppLoader.isPackageInstalled(pn);
			needUpdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);
			if (downloaded || state == 2) {
				String fn = TestUtils.getFileName(downurl);

				File downloadedFile = (fn == null) ? null : new File(AppConfig.getCachePath(), fn);
				// A null fn is treated like a missing file.
				if (downloadedFile != null && downloadedFile.exists()) {

					// In this mode the button is disabled and shows the installing label;
					// appInstalled enables it again.
					if (AppManager.shouldShowDialog(MainActivity.getInstance()) || AppConfig.enableCache) {
						down.setEnable(false);
						down.setText(lang[AppConfig.errorCount][8]);
					}
					InstallTip.installApk(MainActivity.getInstance().getApplication(), pn, downloadedFile.getAbsolutePath(), appid, false);
				} else {
					// A stale record is removed and the label reset, so the next press starts a
					// fresh download.
					dao.deleteForEq("packName", pn);
					down.setText(lang[AppConfig.errorCount][6]);
					downloaded = false;
				}
			} else if (paused && state == 3) {// 已暂停
				// Resume only if at least 300 ms have passed since the last toggle, e.g. presses
				// at 1000 ms and 1200 ms after a toggle at 900 ms: the first resumes, the second
				// is ignored.
				if (System.currentTimeMillis() - delay >= 300) {
					delay = System.currentTimeMillis();
					paused = false;
					downloading = true;
					down.setText(lang[AppConfig.errorCount][3]);
					DownloadService.getInstance().onResume(downurl);
				}
			} else if (downloading && state == 0) {
				// Because delay starts at 0, the first pause press after opening only records the
				// time; pausing happens on a later press at least 300 ms after it.
				if (delay == 0) {
					delay = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - delay >= 300) {
					delay = System.currentTimeMillis();
					paused = true;
					downloading = false;
					down.setText(lang[AppConfig.errorCount][2]);
					DownloadService.getInstance().onPause(downurl);
				}
			} else if (needUpdate) {// 需要更新
				down.setText(lang[AppConfig.errorCount][3]);
				DownloadService.getInstance().onStartCommand(pn, appid, downurl, "0", "幸运大抽奖", "");
				downloading = true;
				// The update path also registers pn in DownloadService.update, which the plain
				// download path does not.
				DownloadService.update.add(pn);
			} else if (installed) {// 已安装
				AppManager.launchApp(pn);
			} else {// 下载应用
				down.setText(lang[AppConfig.errorCount][3]);
				DownloadService.getInstance().onStartCommand(pn, appid, downurl, "0", "幸运大抽奖", "");
				downloading = true;
			}
			down.invalidate();
		} else {
			back();
		}

	}

	@Override
	public void back() {
		// The static flag main chooses between returning to the main activity, finishing the
		// current one, and returning to the activity list.
		if(main){
			MainActivity activity = MainActivity.getInstance();
			Manager.toMainActivity(false);
			activity.finish();
		}else{
			Manager.toHuodongActivity(false);
		}
	}

	/**
	 * Static, so the value is shared by all instances and persists after this screen closes.
	 */
	public static boolean main=false;
	@Override
	public String getDefaultFocus() {
		return null;
	}

	/**
	 * Resets the bar to 0 with the given maximum and shows it; since both helpers post through
	 * runOnUiThread, a following updateProgress takes effect after this reset.
	 */
	protected void showProgress(final long max) {
		MainActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progress.setMax(max);
				progress.setProgress(0);
				progress.setVisibility(View.VISIBLE);
				progress.invalidate();
			}
		});
	}

	protected void updateProgress(final long p) {
		MainActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progress.setProgress(p);
				progress.invalidate();
			}
		});
	}

	/**
	 * Null unless type is "1".
	 */
	private DownloadApkEntityDao dao;

	/**
	 * Events for other packages are ignored; a null pn argument throws inside the try and is only
	 * printed.
	 */
	@Override
	public void onStart(String pn, long fileLength) {
		if (this.pn != null) {
			try {
				if (pn.equals(this.pn)) {
					showProgress(fileLength);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDownloadSize(String pn, long downloadSize) {
		if (this.pn != null) {
			try {
				if (pn.equals(this.pn)) {
					updateProgress(downloadSize);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the flag and label on the UI thread; the label follows the same dialog or cache test as
	 * the install path in ok.
	 */
	@Override
	public void onEnd(String pn) {
		if (this.pn != null) {
			try {
				if (pn.equals(this.pn)) {
					MainActivity.getInstance().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							downloaded = true;
							if (AppManager.shouldShowDialog(MainActivity.getInstance()) || AppConfig.enableCache) {
								down.setText(lang[AppConfig.errorCount][8]);
								down.setEnable(false);
								down.invalidate();
							} else {
								down.setText(lang[AppConfig.errorCount][1]);
								down.setEnable(true);
							}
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
	 * Moves the screen to the installed state, then removes the package's DAO record and cached
	 * file.
	 */
	@Override
	public void appInstalled(String pn) {
		if (this.pn != null) {
			try {
				if (pn.equals(this.pn)) {
					// 更新状态
					down.setEnable(true);
					downloaded = false;
					paused = false;
					downloading = false;
					needUpdate = false;
					installed = true;
					// 更新UI
					down.setText(lang[AppConfig.errorCount][5]);
					// postInvalidate is used because, unlike invalidate, it can be called from any
					// thread.
					down.postInvalidate();
					MainActivity.getInstance().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.setVisibility(View.INVISIBLE);
						}
					});

					// 清除缓存和记录
					dao.deleteForEq("packName", pn);
					String fn = TestUtils.getFileName(downurl);
					// Replaces the extension with ".apk"; a name without '.' is kept as it is.
					if (fn != null && fn.lastIndexOf('.') >= 0) {
						fn = fn.substring(0, fn.lastIndexOf('.')) + ".apk";
					}
					if (fn != null) {
						// For example, a file name "game.bin" is looked up and deleted as
						// "game.apk" in the cache directory.
						File f = new File(AppConfig.getCachePath(), fn);
						if (f.exists()) {
							f.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
