package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Common base of the app list tiles (AppTile, UninstallTile, AppAccelerateTile): holds the app's
 * icon, name, version, size and package name, the drawing helpers and the name marquee state.
 */
public class BaseAppTile extends Tile {
	protected Bitmap icon;
	protected String name;
	protected String size;
	protected String ver;
	protected String pn;

	protected Rect dst = new Rect();

	protected Paint paint = new Paint();

	// 文字滚动相关变量
	protected long delay;// 上次滚动时间
	protected long delay1;// 滚动开始时间
	protected int x1;// 第一处文字x轴位置
	protected int x2;// 第二处文字x轴位置

	private Thread update;// 文字滚动线程

	public BaseAppTile(Context context) {
		super(context);
	}

	/**
	 * Redraws every 100 ms while focused so the name marquee moves, then once more for the
	 * unfocused layout; at most one such thread runs at a time.
	 */
	protected synchronized void startupdate() {
		if (update == null) {
			update = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (isFocuzed()) {
							postInvalidate();
							Thread.sleep(100);
						}
						postInvalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					synchronized (BaseAppTile.this) {
						update = null;
						if (isFocuzed()) {
							startupdate();
						}
					}
				}
			});
			update.start();
		}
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
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
