/*
 * Draws a batch-action tile on top of what FButton5 draws. It shows an optional menu icon in the
 * upper part, a large count with its unit and a hint line when a count is set, and a label near
 * the bottom. Each text array holds two variants chosen by AppConfig.errorCount, so every draw and
 * accessor needs that value to be 0 or 1. isShowMenu chooses between the icon and the large count:
 * while it is true the number and unit are skipped but the hint is still drawn. The setters only
 * store values and do not redraw.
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
import base.config.AppConfig;
import base.device.ScreenAdapter;

public class DownloadAll extends FButton5 {
	private Paint paint = new Paint();
	private String[] name = new String[] {
			"\u6279\u91cf\u5220\u9664",
			"\u6279\u91cf\u522a\u9664"
	};
	
	private String[] info = new String[] {
			"\u6309\u83dc\u5355\u952e\u6279\u91cf\u5220\u9664", "\u6309\u83dc\u55ae\u9375\u6279\u91cf\u522a\u9664"
	};

	private String[] unit = new String[] {
			"\u4e2a", "\u500b"
	};

	private String num;
	private String menu;
	private boolean isShowMenu = true;
	private Rect rt = new Rect();

	public DownloadAll(Context context) {
		super(context);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(Color.WHITE);
		if (menu != null ) {
			if (isShowMenu) {
				Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(menu);
				// The icon is 80 by 80 scaled pixels, centered horizontally. Vertically it is
				// centered in the top four fifths of the view, less scaleHeight(120). For example,
				// a height of 500 with scaleHeight(120) = 120 gives top = (400 - 120) / 2 = 140.
				rt.left = (super.getWidth() - ScreenAdapter.scaleWidth(80))/2;
				rt.top = (super.getHeight()*4/5-ScreenAdapter.scaleHeight(120))/2;
				rt.right = rt.left + ScreenAdapter.scaleWidth(80);
				rt.bottom = rt.top + ScreenAdapter.scaleHeight(80);
				if (b != null) {
					canvas.drawBitmap(b, null, rt, null);
				}
			}
		}

		if (num != null) {

			paint.setTextSize(ScreenAdapter.scaleMin(180));
			int w = (int) paint.measureText(num);
			int x = (super.getWidth() - w) / 2;
			// Adding the size of the ascent puts the top of the large digits at scaleHeight(50)
			// from the top of the view.
			int y = ScreenAdapter.scaleHeight(50) + (int) Math.abs(paint.ascent());

			if (!isShowMenu) {
				canvas.drawText(num, x, y, paint);
				paint.setTextSize(ScreenAdapter.scaleMin(28));
				y = ScreenAdapter.scaleHeight(215);
				// The unit is drawn directly after the number, at x + w, on a fixed baseline.
				canvas.drawText(unit[AppConfig.errorCount], w + x, y, paint);
			}

			paint.setTextSize(ScreenAdapter.scaleMin(28));
			w = (int) paint.measureText(info[AppConfig.errorCount]);
			x = (super.getWidth() - w) / 2;
			y = ScreenAdapter.scaleHeight(270);
			canvas.drawText(info[AppConfig.errorCount], x, y, paint);

		}

		paint.setTextSize(ScreenAdapter.scaleMin(40));
		int w = (int) paint.measureText(name[AppConfig.errorCount]);
		int x = (super.getWidth() - w) / 2;
		// The label baseline sits 70 scaled pixels above the bottom edge.
		int y = super.getHeight() - ScreenAdapter.scaleHeight(70);
		canvas.drawText(name[AppConfig.errorCount], x, y, paint);
	}

	public boolean isShowMenu() {
		return isShowMenu;
	}

	public void setShowMenu(boolean isShowMenu) {
		this.isShowMenu = isShowMenu;
	}

	public String getMenu() {
		return menu;
	}

	/**
	 * The image is requested only when MainActivity and its current screen exist. Otherwise the
	 * name is stored, but onDraw finds no bitmap until something else loads it into the cache.
	 */
	public void setMenu(String menu) {
		this.menu = menu;
		if (menu != null && MainActivity.getInstance() != null && MainActivity.getInstance().getCurScr() != null) {
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(menu, this));

		}
	}

	public String getUnit() {
		return unit[AppConfig.errorCount];
	}

	/**
	 * Only the slot for the current errorCount is replaced; the other variant keeps its value.
	 */
	public void setUnit(String unit) {
		this.unit[AppConfig.errorCount] = unit;
	}

	public String getName() {
		return name[AppConfig.errorCount];
	}

	public void setName(String name) {
		this.name[AppConfig.errorCount] = name;
	}

	public String getInfo() {
		return info[AppConfig.errorCount];
	}

	public void setInfo(String info) {
		this.info[AppConfig.errorCount] = info;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
