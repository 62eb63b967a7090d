/*
 * Draws one app tile: a background from the screen's image cache, the app icon centred near the
 * top and the name below it, with name, package and icon set through the setters. A name wider
 * than its band scrolls as a two-copy marquee while the tile is focused and is cut short with ".."
 * otherwise. The marquee keeps its clock and positions in delay, delay1, x1 and x2 between onDraw
 * calls.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.screen.BaseScreen;

/**
 * 应用图块
 */
public class AppTile2 extends Tile {

	/**
	 * 应用图标
	 */
	private Bitmap icon;
	/**
	 * 应用名称
	 */
	private String name;
	/**
	 * 包名
	 */
	private String pn;

	private Rect dst = new Rect();
	private Paint paint = new Paint();

	private BaseScreen scr;

	public AppTile2(Context context) {
		super(context);
	}

	public AppTile2(Context context, BaseScreen scr) {
		super(context);
		this.scr = scr;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());

		dst.left = ScreenAdapter.scaleWidth(30);
		dst.top = ScreenAdapter.scaleHeight(30);
		dst.right = dst.left + super.getWidth() - ScreenAdapter.scaleWidth(60);
		dst.bottom = dst.top + super.getHeight() - ScreenAdapter.scaleHeight(60);

		Bitmap bmp = scr.getImageCache().getBitmap("home_watch_back_list.png");
		if (bmp != null)
			canvas.drawBitmap(bmp, null, dst, null);

		int startX = (super.getWidth() - ScreenAdapter.scaleWidth(128)) / 2;
		// 图标
		dst.left = startX;
		dst.top = ScreenAdapter.scaleHeight(50);
		dst.right = dst.left + ScreenAdapter.scaleWidth(128);
		dst.bottom = dst.top + ScreenAdapter.scaleHeight(128);
		if (icon != null) {
			canvas.drawBitmap(icon, null, dst, null);
		}

		int startX2 = ScreenAdapter.scaleHeight(210);
		// 名称
		if (name != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(ScreenAdapter.scaleMin(30));
			// The name gets a 170-unit band centred in the tile, and startX is reused as the
			// band's left edge.
			startX = (super.getWidth() - ScreenAdapter.scaleWidth(170)) / 2;
			int maxWidth = ScreenAdapter.scaleWidth(170);

			int ssw = (int) paint.measureText(name);
			if (ssw > maxWidth && super.isFocuzed()) {
				int distance = 40;
				// On the first focused frame, record when scrolling began and place the second
				// copy one text width plus 40 pixels right of the first.
				if (delay == 0) {
					delay = System.currentTimeMillis();
					delay1 = delay;
					x1 = startX;
					x2 = startX + distance + ssw;
				} else if (System.currentTimeMillis() - delay1 <= 1000) {
					x1 = startX;
					x2 = startX + distance + ssw;
				} else if (System.currentTimeMillis() - delay > 200
						&& super.isFocuzed()) {
					delay = System.currentTimeMillis();
					x1 -= 10;
					x2 -= 10;
					// A copy whose right end has passed the band's left edge jumps behind the
					// other copy, so the two keep cycling.
					if (x1 < startX - ssw) {
						x1 = x2 + distance + ssw;
					}
					if (x2 < startX - ssw) {
						x2 = x1 + distance + ssw;
					}
				} else {
					if (!super.isFocuzed()) {
						x1 = startX;
						x2 = startX + distance + ssw;
					}
				}

				canvas.clipRect(startX, 0, startX + maxWidth, super.getHeight());
				canvas.drawText(name, x1, startX2 + Math.abs(paint.ascent()),
						paint);
				canvas.drawText(name, x2, startX2 + Math.abs(paint.ascent()),
						paint);
			} else if(ssw>maxWidth) {
				delay = 0;
				// Keeps the first four characters, or all but the last when the name has four or
				// fewer, e.g. "Settings" gives "Sett.." and "Mail" gives "Mai..".
				String nameTemp = name.substring(0, name.length()<=4?name.length()-1:4)+"..";
				float nameWidth = paint.measureText(nameTemp);
				canvas.drawText(nameTemp, startX
						+ (maxWidth-nameWidth) / 2f, startX2 + Math.abs(paint.ascent()),
						paint);
			}else
				canvas.drawText(name, startX
						+ (maxWidth-ssw) / 2, startX2 + Math.abs(paint.ascent()),
						paint);
		}
	}

	/**
	 * Marquee state: delay is the time of the last step, delay1 is when scrolling began, and x1
	 * and x2 are the left edges of the two copies.
	 */
	private long delay;
	private long delay1;
	private int x1;
	private int x2;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
