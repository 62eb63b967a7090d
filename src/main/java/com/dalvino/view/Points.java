/*
 * Draws a row of page-indicator dots, one per page: the current page uses dp2.png and the others
 * use dp1.png. setNum sets the count, and setCur picks the current dot and redraws.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import base.event.ImageLoadListener;
import base.device.ScreenAdapter;

import com.dalvino.utils.CustomUtil;

public class Points extends View implements ImageLoadListener {

	private int num = 1;
	private int cur;
	private Rect dst = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public Points(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		// Each dot is a square as tall as the view, with a scaled gap of 5 between dots. For width
		// 300, num 3 and height 20, x is (100 - 20) / 2 = 40. num must not be 0, and cur is
		// expected to be below num.
		int x = (getWidth() / num - getHeight()) / 2;
		int space = ScreenAdapter.scaleWidth(5);
		// Both bitmaps are loaded from the assets on every draw; if one is missing, those dots are
		// simply not drawn.
		Bitmap dotBitmap = CustomUtil.getBitmapFromAsset(getContext(), "dp1.png");
		Bitmap currentDotBitmap = CustomUtil.getBitmapFromAsset(getContext(), "dp2.png");
		for (int i = 0; i < cur; i++) {
			dst.left = x + (getHeight() + space) * i;
			dst.top = 0;
			dst.right = dst.left + getHeight();
			dst.bottom = super.getHeight();
			if (dotBitmap != null) {
				canvas.drawBitmap(dotBitmap, null, dst, null);
			}
		}
		dst.left = x + (getHeight() + space) * cur;
		dst.top = 0;
		dst.right = dst.left + getHeight();
		dst.bottom = super.getHeight();
		if (currentDotBitmap != null) {
			canvas.drawBitmap(currentDotBitmap, null, dst, null);
		}
		for (int i = cur + 1; i < num; i++) {
			dst.left = x + (getHeight() + space) * i;
			dst.top = 0;
			dst.right = dst.left + getHeight();
			dst.bottom = super.getHeight();
			if (dotBitmap != null) {
				canvas.drawBitmap(dotBitmap, null, dst, null);
			}
		}
	}

	public void setNum(int num) {
		// Changing the count does not redraw; only setCur does.
		this.num = num;
	}

	public void setCur(int cur) {
		this.cur = cur;
		invalidate();
	}

	@Override
	public void imageLoaged() {
		postInvalidate();
	}

}
