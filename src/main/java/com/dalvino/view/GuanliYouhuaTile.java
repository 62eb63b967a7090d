/*
 * Tile for one helper app whose package, download URL and app id come from a JSON post made at
 * construction. The tile keeps installed, downloaded, downloading, paused and update-needed flags.
 * click() checks those flags in a fixed order and takes one action: install the cached file,
 * resume a paused download, start an update, launch the app, or start a fresh download.
 * onDownloadSize, onEnd and appInstalled change the flags and repaint. onDraw paints a progress
 * overlay sized by now/max under the name.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.config.AppConfig;
import base.device.AppManager;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.TestUtils;
import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.download.me.database.DownloadApkEntityDao;
import com.dalvino.service.DownloadService;

import java.io.File;

import org.json.JSONObject;

public class GuanliYouhuaTile extends Tile {

	/**
	 * These flags are written by the JSON callback, click() and the hooks below. When several are
	 * true at once, the branch order in click() decides which one wins.
	 */
	private boolean installed, downloaded, downloading, paused, needUpdate;
	/**
	 * If the JSON request yields null, this default package is the one checked for install state.
	 */
	private String pn = "com.dalsaria.zhushou";
	private int aid;
	private String name, url;
	private Rect rect = new Rect();
	private Paint paint = new Paint();
	private Rect src = new Rect();
	protected DownloadApkEntityDao dao;

	public GuanliYouhuaTile(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setTextSize(ScreenAdapter.scaleMin(40));
		dao = new DownloadApkEntityDao(context);
		load();
	}

	private void load() {
		JSONDownloader.post("http://down.store.example/apinew/zhushou.php", null, new Complete() {

			@Override
			public void complete(Object result) {
				// A null result leaves url null, so click() can only launch an installed app or do
				// nothing.
				if (result == null) {
					installed = InstalledAppLoader.isPackageInstalled(pn);
				} else {
					try {
						JSONObject j = (JSONObject) result;
						pn = j.getString("packname");
						url = j.getString("dburl");
						aid = Integer.parseInt(j.getString("appid"));
						installed = InstalledAppLoader.isPackageInstalled(pn);
						needUpdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);
						int i = dao.queryState("packName", pn);
						// Stored states 0, 1 and 3 count as downloading, and 3 also sets paused.
						// Any other value leaves both flags false.
						downloading = i == 0 || i == 1 || i == 3;
						paused = i == 3;
						String name = TestUtils.getFileName(url);
						File f = new File(AppConfig.getCachePath(), name);
						// The file's existence alone sets downloaded. The file name is derived
						// from the URL and looked up in the cache directory.
						if (f.exists()) {
							downloaded = true;
						} else {
							downloaded = false;
						}
						if (downloading) {
							// Progress is restored from the saved byte counts, so the overlay does
							// not restart at zero.
							now = dao.getCurrentDownloadFileLength("packName", pn);
							max = dao.getFileLength("packName", pn);
							postInvalidate();
						}
					} catch (Exception e) {
						// A failure here is printed, and fields assigned before it keep their new
						// values. For example, if appid fails to parse, pn and url are already
						// updated.
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void click() {
		// Install state is refreshed first, but click() only consults it after downloaded,
		// downloading and needUpdate have all been passed over.
		installed = InstalledAppLoader.isPackageInstalled(pn);
		if (downloaded) {
			String name = TestUtils.getFileName(url);
			File f = new File(AppConfig.getCachePath(), name);
			if (f.exists()) {
				InstallTip.setInstallData(MainActivity.getInstance().getApplication(),
						pn, f.getAbsolutePath(), aid, false);
			} else {
				// If the cached file is gone, this click only clears the flag, and the next click
				// falls through to the later branches.
				downloaded = false;
			}
		} else if (downloading) {
			// A running download ignores the click. Only a paused one is resumed.
			if (paused) {
				paused = false;
				DownloadService.getInstance().onResume(url);
			}
		} else if (needUpdate) {
			if (url != null) {
				// downloading is set before the start call, so a second click reaches the
				// downloading branch instead of starting another download.
				downloading = true;
				DownloadService.getInstance().onStartCommand(pn, aid, url, "0", "", "");
			}
		} else if (installed) {
			AppManager.launchApp(pn);
		} else {
			if (url != null) {
				downloaded = false;
				downloading = true;
				DownloadService.getInstance().onStartCommand(pn, aid, url, "0", "", "");
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 背景图
		rect.left = 0;
		rect.top = 0;
		rect.right = super.getWidth();
		rect.bottom = super.getHeight();
		Bitmap bb = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("gl_bj_5.png");
		if (bb != null) {
			canvas.drawBitmap(bb, null, rect, null);
		}
		if (downloading) {
			Bitmap bai = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap("gl_bj_4.png");
			if (bai != null) {
				// For now 300 and max 1200, p is 0.25. The overlay then covers a quarter of the
				// tile's width and takes the left 100 of a 400x70 source region.
				float p = now / (float) max;
				rect.left = 0;
				rect.top = 0;
				rect.right = (int) (super.getWidth() * p);
				rect.bottom = super.getHeight();
				src.left = 0;
				src.top = 0;
				src.right = (int) (400 * p);
				src.bottom = 70;
				canvas.drawBitmap(bai, src, rect, null);
			}
		}
		// 名称
		if (name != null) {
			int width = (int) paint.measureText(name);
			int x = (super.getWidth() - width) / 2;
			// The baseline is half the height, plus the ascent's magnitude, minus half the text
			// height, so the middle of the text box lands on the tile's vertical middle.
			int y = super.getHeight() / 2
					+ (int) Math.abs(paint.ascent())
					- (int) (Math.abs(paint.ascent()) + Math.abs(paint.descent()))
					/ 2;
			canvas.drawText(name, x, y, paint);
		}
	}

	public void setName(String name) {
		// Setting the name also queues the two background bitmaps that onDraw reads by fixed name.
		this.name = name;
		MainActivity.getInstance().getCurScr()
				.addImage(super.getImageIndex(), new ImageRequest("gl_bj_4.png", this));
		MainActivity.getInstance().getCurScr()
				.addImage(super.getImageIndex(), new ImageRequest("gl_bj_5.png", this));
	}

	@Override
	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	/**
	 * These byte counts drive the progress overlay.
	 */
	private long now, max;

	/**
	 * Each progress report forces the downloading state, clears paused, and re-reads the total
	 * length from the database.
	 */
	public void onDownloadSize(long now) {
		paused = false;
		downloading = true;
		this.now = now;
		max = dao.getFileLength("packName", pn);
		super.postInvalidate();
	}

	/**
	 * Clears progress and the downloading flag but leaves downloaded and installed unchanged.
	 */
	public void onEnd() {
		max = 0;
		now = 0;
		downloading = false;
		super.postInvalidate();
	}

	/**
	 * With every other flag cleared and installed set, the next click launches the app.
	 */
	public void appInstalled() {
		paused = false;
		downloading = false;
		installed = true;
		needUpdate = false;
		downloaded = false;
		super.postInvalidate();
	}
}
