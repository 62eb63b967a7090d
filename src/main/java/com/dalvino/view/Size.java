/*
 * Draws a right-aligned size readout of used and total megabytes in one bold line, with the used
 * part in white and the total in grey. The values are byte counts shown with two decimals.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.view.View;

import base.device.ScreenAdapter;

public class Size extends View {

	private long page;

	private long totle;

	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private Paint paint = new Paint();

	private int fontSize = 60;

	public Size(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The size is applied here and again whenever setFontSize is called.
		paint.setTextSize(ScreenAdapter.scaleMin(fontSize));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline sits half the ascent below the vertical middle, which roughly centres the
		// text.
		int y = super.getHeight() / 2;
		y = (int) (y + (Math.abs(paint.ascent()) / 2));
		canvas.setDrawFilter(drawFilter);

		paint.setColor(Color.GRAY);
		// Pieces are drawn from right to left, each ending where the previous one starts, so the
		// line reads used MB, then slash and total, then MB.
		int nx = super.getWidth() - (int) (paint.measureText("MB"));
		canvas.drawText("MB", nx, y, paint);

		String s = "/";
		if (totle == 0) {
			s += "0.00";
		} else {
			s += getMege(totle);
		}
		nx -= (int) paint.measureText(s) + 5;    //+5 字间距
		canvas.drawText(s, nx, y, paint);

		paint.setColor(Color.WHITE);
		s = "";
		// When the total is 0, the used amount also shows 0.00, whatever page holds.
		if (totle == 0) {
			s += "0.00";
		} else {
			s += getMege(page);
		}
		s += "MB";
		nx -= (int) paint.measureText(s);
		canvas.drawText(s, nx, y, paint);

	}

	/**
	 * Neither setter invalidates, so the caller must trigger a redraw after changing the values.
	 */
	public void setPage(long page) {
		this.page = page;
	}

	public void setTotle(long totle) {
		this.totle = totle;
	}

	/**
	 * Divides bytes by 1024 twice; for example, 1572864 gives 1.50.
	 */
	private String getMege(long progress) {
		float f = progress / 1024f / 1024f;
		return String.format("%.2f", f);
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		paint.setTextSize(ScreenAdapter.scaleMin(fontSize));
	}

}
