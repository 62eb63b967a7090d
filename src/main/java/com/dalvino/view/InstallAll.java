/*
 * Draws the face of a bulk-delete button in one of two text variants, chosen by using
 * AppConfig.errorCount as the index into the name, info and unit arrays. Over the base button it
 * draws a centred menu icon while isShowMenu is set. When num is set it also draws the count and
 * unit (only while the menu is hidden) and an info line. The name is drawn near the bottom.
 * setMenu queues the icon through the current screen, so one must exist when it is called.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.main.MainActivity;
import base.model.ImageRequest;

public class InstallAll extends FButton5 {
	private Paint paint = new Paint();

	/**
	 * Each array has two entries, so AppConfig.errorCount must be 0 or 1 whenever these are read
	 * or written.
	 */
	private String[] name = { "批量删除","批量刪除" };
	private String[] info = { "按菜单键批量删除","按菜單鍵批量刪除" };
	private String[] unit = { "个" ,"個"};

	private String num;
	private String menu;

	private boolean isShowMenu = true;

	private Rect rt = new Rect();

	public InstallAll(Context context) {
		super(context);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(Color.WHITE);

		if (menu != null && isShowMenu) {
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(menu);
			// The 80x80 icon is centred horizontally; its top is (four fifths of the height minus
			// scaled 120) / 2, e.g. height 400 at scale 1 gives (320 - 120) / 2 = 100.
			rt.left = (super.getWidth() - ScreenAdapter.scaleWidth(80)) / 2;
			rt.top = (super.getHeight() * 4 / 5 - ScreenAdapter
					.scaleHeight(120)) / 2;
			rt.right = rt.left + ScreenAdapter.scaleWidth(80);
			rt.bottom = rt.top + ScreenAdapter.scaleHeight(80);
			if (b != null) {
				canvas.drawBitmap(b, null, rt, null);
			}
		}

		if (num != null) {
			paint.setTextSize(ScreenAdapter.scaleMin(180));
			int w = (int) paint.measureText(num);
			int tx = (super.getWidth() - w) / 2;
			// Adding the ascent puts the top of the large digits about scaled 50 below the view's
			// top edge.
			int ty = ScreenAdapter.scaleHeight(50)
					+ (int) Math.abs(paint.ascent());
			if (!isShowMenu) {
				canvas.drawText(num, tx, ty, paint);

				paint.setTextSize(ScreenAdapter.scaleMin(28));
				ty = ScreenAdapter.scaleHeight(215);
				// The unit follows the number directly at x = tx + w, in a smaller size on its own
				// baseline.
				canvas.drawText(unit[AppConfig.errorCount], tx + w, ty, paint);
			}

			paint.setTextSize(ScreenAdapter.scaleMin(28));
			// The info line is centred and drawn whether or not the menu icon is shown.
			String txx = info[AppConfig.errorCount];
			w = (int) paint.measureText(txx);
			tx = (super.getWidth() - w) / 2;
			ty = ScreenAdapter.scaleHeight(270);
			canvas.drawText(txx, tx, ty, paint);
		}

		paint.setTextSize(ScreenAdapter.scaleMin(40));
		int w = (int) paint.measureText(name[AppConfig.errorCount]);
		int tx = (super.getWidth() - w) / 2;
		int ty = super.getHeight() - ScreenAdapter.scaleHeight(70);
		canvas.drawText(name[AppConfig.errorCount], tx, ty, paint);
	}

	public boolean isShowMenu() {
		return isShowMenu;
	}

	/**
	 * This only stores the flag; a redraw must be triggered separately.
	 */
	public void setShowMenu(boolean isShowMenu) {
		this.isShowMenu = isShowMenu;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;

		MainActivity.getInstance().getCurScr().addCommonImage(
				new ImageRequest(menu, this));
	}

	public String getUnit() {
		return unit[AppConfig.errorCount];
	}

	public void setUnit(String unit) {
		// The text setters overwrite only the slot of the current variant; the other variant keeps
		// its text.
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
