/*
 * Draws a button from cached images and an optional label or icon, fetched through the screen
 * given to the constructor. Each setter stores an image key and queues a load on that screen,
 * passing this view as the listener. When an image arrives, imageLoaged posts a redraw. On each
 * redraw, onDraw reads the focus flag set by focusChanged and draws the front image when focused.
 * Otherwise it draws the back image, only if showBack is set. A text label takes priority over the
 * icon: when text is set, the icon is not drawn.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import base.device.ScreenAdapter;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.screen.BaseScreen;

public class FButton6 extends View implements FocusListener,
		ImageLoadListener {

	/**
	 * Written only by focusChanged; it decides which background onDraw draws.
	 */
	private boolean focuzed;

	@Override
	public void focusChanged(boolean focuzed) {
		this.focuzed = focuzed;
		super.invalidate();
	}

	private BaseScreen scr;

	public FButton6(Context lo, BaseScreen s) {
		super(lo);
		this.scr = s;
		paint.setAntiAlias(true);
	}

	private String back;
	private String front;

	/**
	 * The stored key is what onDraw later looks up in the screen's image cache, so a bitmap shows
	 * only once both the key is set and the load has finished.
	 */
	public void setBack(String url) {
		this.back = url;
		scr.addCommonImage(new ImageRequest(url, this));
	}

	public void setFront(String url) {
		this.front = url;
		scr.addCommonImage(new ImageRequest(url, this));
	}

	private Rect dst = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		// Reset to the full view every frame because the icon branch below overwrites dst with the
		// icon's box.
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		if (focuzed) {

			Bitmap front = scr.getImageCache().getBitmap(this.front);
			if (front != null) {
				canvas.drawBitmap(front, null, dst, null);
			}

		} else {
			if (showBack) {
				Bitmap back = scr.getImageCache().getBitmap(this.back);
				if (back != null) {
					canvas.drawBitmap(back, null, dst, null);
				}
			}
		}

		if (text != null) {
			paint.setTextSize(ScreenAdapter.scaleHeight(fs));
			paint.setColor(Color.WHITE);
			int twid = (int) paint.measureText(text);
			// Horizontally centred on the cx fraction, with the baseline at the cy fraction of the
			// height: width 200, cx 0.5 and a text width of 80 give x = 100 - 40 = 60.
			canvas.drawText(text, super.getWidth() * cx - twid / 2, super
					.getHeight() * cy, paint);
		} else if (icon != null) {
			// The icon box is centred on (cx, cy) using the scaled dw and dh: width 200, cx 0.5
			// and a scaled width of 40 give x = 80.
			int x = (int) (super.getWidth() * cx - ScreenAdapter.scaleWidth(dw)
					/ 2);
			int y = (int) (super.getHeight() * cy - ScreenAdapter
					.scaleHeight(dh) / 2);

			dst.left = x;
			dst.top = y;
			dst.right = dst.left + ScreenAdapter.scaleWidth(dw);
			dst.bottom = dst.top + ScreenAdapter.scaleHeight(dh);

			Bitmap icon = scr.getImageCache().getBitmap(this.icon);
			if (icon != null) {
				canvas.drawBitmap(icon, null, dst, null);
			}

		}

	}

	@Override
	public void imageLoaged() {
		// postInvalidate may be called from any thread, so the load callback need not arrive on
		// the UI thread.
		postInvalidate();
	}

	private boolean enable = true;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isFocuzed() {
		return focuzed;
	}

	private Paint paint = new Paint();

	/**
	 * Fractions of the view's width and height, not pixels; they place the text or icon centre.
	 */
	private float cx = 0.5f;
	private float cy = 0.45f;

	private String text;
	/**
	 * Unscaled size; onDraw scales it with ScreenAdapter.scaleHeight on every draw.
	 */
	private int fs = 24;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setFs(int fs) {
		this.fs = fs;
	}

	public void setCx(float cx) {
		this.cx = cx;
	}

	public void setCy(float cy) {
		this.cy = cy;
	}

	public void setType(Typeface type) {
		paint.setTypeface(type);
	}

	private String icon;
	private int dw, dh;

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon, int dw, int dh) {
		this.icon = icon;
		this.dw = dw;
		this.dh = dh;
		scr.addCommonImage(new ImageRequest(icon, this));
	}

	/**
	 * Only consulted when unfocused; when false, an unfocused button shows no background.
	 */
	private boolean showBack = true;

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}
}
