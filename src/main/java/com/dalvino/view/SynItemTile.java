/*
 * Shows one app entry in a backup, restore or delete list, and drives that app's download. The
 * entry draws a background, an icon, the name, the version line, a progress bar and a marker whose
 * kind depends on type. setPn loads saved progress and state from the download DAO. onDownloadSize
 * and onEnd then update them, and toggle, pause, resume, cancel and start pass the url to
 * DownloadService. init fetches the app's JSON, either from JsonCache or through two chained
 * POSTs, and setData(JSONObject) fills in url, aid, size and ver. Call setPn before init,
 * setData() or start, and call setType before setData().
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.device.InstalledAppLoader;
import base.device.AppManager;
import base.cache.JsonCache;
import base.config.AppConfig;

import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.TestUtils;
import com.dalvino.download.Complete;
import com.dalvino.download.ImageDownloader;
import com.dalvino.download.JSONDownloader;
import com.dalvino.download.me.database.DownloadApkEntityDao;
import com.dalvino.service.DownloadService;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步资源项
 *
 */
public class SynItemTile extends Tile {
	private Bitmap icon;
	/**
	 * Part of the icon URL, cut out in setData(JSONObject); start passes it to DownloadService.
	 */
	private String icon1;
	private int aid;
	private String name;
	private Paint paint = new Paint();
	private Rect dst = new Rect();
	private Rect src = new Rect();
	/**
	 * Time the marquee began for the current focus, used to hold the text still for one second.
	 */
	private long delay1;
	/**
	 * Time of the last marquee step; 0 means no marquee is running.
	 */
	private long delay;
	/**
	 * x positions of two copies of the name that scroll one after the other.
	 */
	private int x1;
	private int x2;
	private String size;
	private String ver;
	private String pn;
	/**
	 * Downloaded and total length. The bar is drawn only while max is above 0.
	 */
	private long now;
	private long max;

	private String url;
	private Rect rect1 = new Rect();
	private boolean pause;
	/**
	 * onEnd can also set this to 4 or -1.
	 */
	private int state;// 0等待中 1下载中 2暂停 3准备就绪
	private boolean selected;// 是否选中
	private boolean showSel;
	private boolean downloading;
	private boolean end;

	/**
	 * Set in setPn when AppUpdateUtil holds an ignore entry for pn.
	 */
	private boolean ignored;// 是否被忽略

	private boolean init;
	/**
	 * Chooses the marker drawn in onDraw and the check done in setData().
	 */
	private int type;// 0.备份 1.还原 2.删除

	private static final int CNT_SYN_BACKUP = 0;
	private static final int CNT_SYN_RESUME = 1;
	private static final int CNT_SYN_DELETE = 2;

	/**
	 * Repaint thread for the marquee. startupdate creates one only while this is null.
	 */
	private Thread update;
	private boolean isBackup = false;
	private boolean isResume = false;

	public SynItemTile(Context context) {
		super(context);
		// Read by setPn and onDownloadSize to get saved progress for pn.
		dao = new DownloadApkEntityDao(context);
	}

	protected DownloadApkEntityDao dao;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Keeps all drawing inside the tile bounds.
		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		Bitmap bitmap;
		// The background is stretched over the whole tile, and it is skipped until the image cache
		// has loaded it.
		bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_box.png");
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, dst, null);
		}

		// This margin centres the 130-unit icon vertically, and it is reused as the icon's left
		// inset. Later it becomes the running y coordinate for the lines below.
		int iconx = (super.getHeight() - ScreenAdapter.scaleMin(130)) / 2;
		// 绘制图标
		if (icon != null) {
			dst.left = iconx;
			dst.top = dst.left;
			dst.right = dst.left + ScreenAdapter.scaleMin(130);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(130);
			canvas.drawBitmap(icon, null, dst, null);
		}

		// Text starts 140 scaled units past the icon's left edge, which leaves a 10-unit gap after
		// the 130-unit icon.
		int txtx = iconx + ScreenAdapter.scaleMin(140);
		// 绘制名称
		if (name != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(ScreenAdapter.scaleMin(38));
			// Width left for the name, minus a right margin of 28 unscaled pixels.
			int maxWidth = super.getWidth() - txtx - 28;
			int textWidth = (int) paint.measureText(name);
			// The name scrolls only while it is too wide and the tile has focus. Otherwise it is
			// drawn once at txtx and clipped.
			if (textWidth > maxWidth && super.isFocuzed()) {
				// On the first scrolling frame, the second copy is placed 40 px after the end of
				// the first.
				if (delay == 0) {
					delay = System.currentTimeMillis();
					delay1 = delay;
					x1 = txtx;
					x2 = txtx + textWidth + 40;
				} else if (System.currentTimeMillis() - delay1 <= 1000) {

					// For the first 1000 ms both copies stay in their start positions.
					x1 = txtx;
					x2 = txtx + textWidth + 40;
				} else if (System.currentTimeMillis() - delay > 200 && super.isFocuzed()) {
					// After that, both copies move 10 px left each time more than 200 ms have
					// passed since the last step.
					delay = System.currentTimeMillis();
					x1 -= 10;
					x2 -= 10;
					// When a copy has scrolled fully out of view, it jumps to 40 px behind the
					// other one. With txtx=100 and textWidth=300, x1 passes below -200 at -210
					// while x2 is 130, so x1 becomes 470.
					if (x1 < txtx - textWidth) {
						x1 = x2 + 40 + textWidth;
					}

					if (x2 < txtx - textWidth) {
						x2 = x1 + textWidth + 40;
					}

				}else if ((!super.isFocuzed())){
					x1 = txtx;
					x2 = txtx + textWidth + 40;
				}

				// Both copies are clipped to the text area, so only the visible parts show.
				canvas.save();
				canvas.clipRect(txtx, 0, txtx + maxWidth, super.getHeight());
				canvas.drawText(name, x1, iconx + Math.abs(paint.ascent()), paint);
				canvas.drawText(name, x2, iconx + Math.abs(paint.ascent()), paint);
				canvas.restore();
				// Starts the thread that repaints every 100 ms, which keeps the marquee moving
				// without other invalidations.
				startupdate();
			} else {
				// Resetting delay makes the next scroll start again with the one-second hold.
				delay = 0;
				canvas.save();
				canvas.clipRect(txtx, 0, txtx + maxWidth, super.getHeight());
				canvas.drawText(name, txtx, iconx + Math.abs(paint.ascent()), paint);
				canvas.restore();
			}
		}
		// 绘制版本
		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
		paint.setTextSize(ScreenAdapter.scaleMin(24));
		paint.setColor(0x99ffffff);
		// The baseline sits one ascent below the running y, so the tops of the glyphs align with
		// it.
		float textY = Math.abs(paint.ascent());
		// Moves down to the version line; the next step moves down again to the progress bar.
		iconx += ScreenAdapter.scaleHeight(58);
		if (ver != null) {
			canvas.drawText(ver, txtx, iconx + textY, paint);
		}
		// 绘制进度条
		iconx += ScreenAdapter.scaleHeight(43);
		// The max > 0 check also keeps the divisions below from dividing by zero.
		if (!end && max > 0) {
			bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_1.png");
			dst.left = txtx;
			dst.top = iconx;
			dst.right = dst.left + ScreenAdapter.scaleMin(255);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(20);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}

			bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_2.png");
			dst.left = txtx;
			dst.top = iconx;
			// The filled width is in proportion to now/max. With now=50 and max=200, the bar
			// covers a quarter of scaleMin(255).
			dst.right = dst.left + (int) ((float) ScreenAdapter.scaleMin(255) * now / max);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(20);
			src.left = 0;
			src.top = 0;
			// The source crop uses the same ratio over a 295-pixel-wide bitmap, so 50/200 gives 73
			// pixels.
			src.right = (int) (295.0F * now / max);
			src.bottom = 20;
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, src, dst, null);
			}
		}

		int iconw = ScreenAdapter.scaleWidth(90);
		int iconh = ScreenAdapter.scaleHeight(36);

		// Badge rectangle in the top-right corner, inset 5 scaled units.
		rect1.left = super.getWidth() - iconw - ScreenAdapter.scaleMin(5);
		rect1.top = ScreenAdapter.scaleMin(5);
		rect1.right = rect1.left + iconw;
		rect1.bottom = rect1.top + iconh;

		switch (type) {
			case CNT_SYN_BACKUP:
				// Once the app is backed up, the badge is drawn instead of the selection box.
				if (isBackup) {// 已经备份，显示备份
					if ((bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("ibackup.png")) != null)
						canvas.drawBitmap(bitmap, null, rect1, null);
				} else {
					// While selection mode is on, a checked or unchecked box shows the selected
					// state.
					if (showSel) {
						dst.left = super.getWidth() - ScreenAdapter.scaleMin(58);
						dst.top = ScreenAdapter.scaleWidth(5);
						dst.right = dst.left + ScreenAdapter.scaleMin(53);
						dst.bottom = dst.top + ScreenAdapter.scaleMin(54);
						bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap((selected) ? "sel.png" : "usel.png");
						if (bitmap != null) {
							canvas.drawBitmap(bitmap, null, dst, null);
						}
					}
				}
				break;
			case CNT_SYN_RESUME:
				if (isResume) {
					if ((bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("iresume.png")) != null)
						canvas.drawBitmap(bitmap, null, rect1, null);

				} else {
					if (showSel) {
						dst.left = super.getWidth() - ScreenAdapter.scaleMin(58);
						dst.top = ScreenAdapter.scaleWidth(5);
						dst.right = dst.left + ScreenAdapter.scaleMin(53);
						dst.bottom = dst.top + ScreenAdapter.scaleMin(54);
						bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap((selected) ? "sel.png" : "usel.png");
						if (bitmap != null) {
							canvas.drawBitmap(bitmap, null, dst, null);
						}
					}
				}
				break;
			case CNT_SYN_DELETE:
				// Delete items never show a badge, only the selection box.
				if (showSel) {
					dst.left = super.getWidth() - ScreenAdapter.scaleMin(58);
					dst.top = ScreenAdapter.scaleWidth(5);
					dst.right = dst.left + ScreenAdapter.scaleMin(53);
					dst.bottom = dst.top + ScreenAdapter.scaleMin(54);
					bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap((selected) ? "sel.png" : "usel.png");
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, null, dst, null);
					}
				}
				break;
		}
	}

	/**
	 * pn must be set first, because the backup case calls pn.equals. Types other than 0 and 1 do
	 * nothing.
	 */
	public void setData() {
		switch (type) {
			case CNT_SYN_BACKUP:// 备份
				MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest("ibackup.png", this));
				// The item counts as backed up when any map in the list has a "packname" equal to
				// pn.
				for (Object object : AppUpdateUtil.getInstance().getResumePn()) {
					if (pn.equals(((Map) object).get("packname"))) {
						isBackup = true;
						break;
					}
				}
				break;
			case CNT_SYN_RESUME:// 还原
				MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest("iresume.png", this));
				// For restore, the badge shows when the package is already installed.
				isResume = InstalledAppLoader.isPackageInstalled(pn);
				break;
			default:
				break;
		}
	}

	private void startupdate() {
		if (update == null) {

			update = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Repaints every 100 ms until focus is lost or the sleep is interrupted.
						while (isFocuzed()) {

							postInvalidate();
							Thread.sleep(100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Clears the field so the next focus can start a new thread. The last repaint
					// draws the name in its still, unscrolled position.
					update = null;
					postInvalidate();
				}
			});
			update.start();
		}
	}

	public boolean isBackup() {
		return isBackup;
	}

	public void setBackup(boolean isBackup) {
		this.isBackup = isBackup;
	}

	public boolean isResume() {
		return isResume;
	}

	public void setResume(boolean isResume) {
		this.isResume = isResume;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
		// Progress and state come from the DAO rows whose packName matches pn.
		now = dao.getCurrentDownloadFileLength("packName", this.pn);
		max = dao.getFileLength("packName", this.pn);
		int state = dao.queryState("packName", this.pn);
		// The local state shadows the field. A DAO state other than 0 or 1 counts as paused, 2
		// also counts as ended, and any non-negative value counts as downloading.
		pause = state != 0 && state != 1;
		end = state == 2;
		downloading = state >= 0;
		// Maps DAO state to display state: 0 becomes 1, 1 becomes 0, 2 becomes 3 and 3 becomes 2.
		// Any other value leaves the field unchanged.
		if (state == 0) {// 进度条状态
			this.state = 1;
		} else if (state == 1) {
			this.state = 0;
		} else if (state == 2) {
			this.state = 3;
		} else if (state == 3) {
			this.state = 2;
		}
		ignored = AppUpdateUtil.getInstance().getIgnore(pn) != null;
		super.postInvalidate();
	}

	public void onStart(String msg, long max) {
	}

	public void onDownloadSize(long downloadSize) {
		// max is read again from the DAO on each progress callback, so a length recorded after the
		// start is picked up.
		now = downloadSize;
		max = dao.getFileLength("packName", this.pn);
		downloading = true;
		pause = false;
		state = 1;
		super.postInvalidate();
	}

	public void onEnd() {
		// Zeroing max hides the progress bar. Setting end makes toggle ignore later calls.
		max = now = 0;
		end = true;
		if (AppManager.shouldShowDialog(MainActivity.getInstance()) || AppConfig.enableCache) {
			state = 4;
		} else {
			state = -1;
		}
		super.postInvalidate();
	}
	public void resume() {
		// Only clears pause. toggle is what sets the display state.
		DownloadService.getInstance().onResume(url);
		pause = false;
	}
	public void pause() {
		// Pausing is skipped when less than 1000 remains (for example max 5000 and now 4500). In
		// that case pause stays false, and toggle leaves the state as it was.
		if (max - now >= 1000){
			DownloadService.getInstance().onPause(url);
			pause = true;
		}
	}

	public void cancel() {
		DownloadService.getInstance().onCancel(url, pn);
	}

	/**
	 * @return the url
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Synchronized so that concurrent toggles cannot interleave the pause and resume steps.
	 */
	public synchronized void toggle() {
		if (!end) {
			if (pause) {
				resume();

				pause = false;
				state = 1;
			} else {
				pause();

				// The state changes to paused only if pause() actually paused.
				if (pause) {
					state = 2;
				}
			}
			super.postInvalidate();
		}
	}

	public boolean isPause() {
		return pause;
	}

	@Override
	public void copy(Tile tile) {
		// Copies the display and download fields. type, ver, aid, icon1, showSel, downloading and
		// the backup or resume flags keep this tile's own values.
		super.copy(tile);
		SynItemTile itemTile = (SynItemTile) tile;
		this.icon = itemTile.icon;
		this.name = itemTile.name;
		this.size = itemTile.size;
		this.pn = itemTile.pn;
		this.now = itemTile.now;
		this.max = itemTile.max;
		this.end = itemTile.end;
		this.url = itemTile.url;
		this.pause = itemTile.pause;
		this.state = itemTile.state;

		this.selected = itemTile.selected;
		this.ignored = itemTile.ignored;
		super.postInvalidate();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		super.postInvalidate();
	}

	public boolean isShowSel() {
		return showSel;
	}

	public void setShowSel(boolean showSel) {
		this.showSel = showSel;
	}

	public void toggleShowSel() {
		showSel = !showSel;
		super.postInvalidate();
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public void install() {
		// The APK path is the cache directory plus the file name taken from url, so url must be
		// set.
		String fileName = TestUtils.getFileName(url);
		File file = new File(AppConfig.getCachePath(), fileName);
		InstallTip.setInstallData(MainActivity.getInstance().getApplication(), pn, file.getAbsolutePath(), aid, false);
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isInit() {
		return init;
	}

	public void init() {


		// The query URL with pn also serves as the JsonCache key, at version 0.
		final String url = "http://down.market.example/apinew/soupack.php?kw=" + pn;
		JSONObject jsonObject = JsonCache.getJson(url, 0);
		if (jsonObject != null) {
			setData(jsonObject);
		} else {

			// On a cache miss, the first POST searches by pn. A failure anywhere in the callback
			// is printed and nothing is loaded.
			JSONDownloader.post("http://down.market.example/apinew/soupack.php", "kw=" + pn, new Complete() {

				@Override
				public void complete(Object o) {

					try {
						JSONObject object = (JSONObject) o;
						// Field "1" holds a JSON string whose "view" field is a URL with a query.
						String view = object.getString("1");

						object = new JSONObject(view);

						view = object.getString("view");
						// The URL is split at '?' into endpoint and body for the second POST. A
						// view with no '?' throws, and the catch handles it.
						String[] args = view.split("\\?");

						JSONDownloader.post(args[0], args[1], new Complete() {

							@Override
							public void complete(Object o) {
								if (o != null) {
									JSONObject jsonObject = (JSONObject) o;
									// The detail JSON is cached under the search key, so the next
									// init skips both requests.
									JsonCache.putJson(url, 0, jsonObject);
									setData(jsonObject);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void setData(JSONObject json) {
		try {
			// If any field is missing or appid is not numeric, the fields already assigned stay
			// set and init stays false.
			aid = Integer.parseInt(json.getString("appid"));
			size = json.getString("appsize");
			String icon = json.getString("appico");
			ImageDownloader.getInstance().start(icon);
			// Takes the text from the last '/' (included) up to the last '.', so ".../a/pic.png"
			// gives "/pic".
			this.icon1 = icon.substring(icon.lastIndexOf('/'), icon.lastIndexOf('.'));
			url = json.getString("dburl");
			ver = "最新版本:" + json.getString("appver");
			init = true;
			postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() {
		// Does nothing until setData(JSONObject) has supplied url.
		if (url != null) {
			DownloadService.getInstance().onStartCommand(pn, aid, url, size, name, icon1);
			setDownloading(true);
		}
	}
}
