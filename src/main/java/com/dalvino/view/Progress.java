/*
 * Draws a horizontal progress bar: a back image stretched over the whole view and a front image
 * filling the fraction progress / max. setBack and setFront name the images and register them with
 * the current screen, and imageLoaged redraws once the images arrive. setMax and setProgress do
 * not redraw by themselves.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.event.ImageLoadListener;

public class Progress extends View implements ImageLoadListener {

	private long max;
	private long progress;

	private String back;
	private String front;
	private Rect dst = new Rect();
	private Rect src = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Pixel size of the front image, set through setImageSize; 0 means no size has been given.
	 */
	private int iw;
	private int ih;

	public Progress(Context context) {
		super(context);
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setBack(String back) {
		this.back = back;
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(back, this));
	}

	public void setFront(String front) {
		this.front = front;
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(front, this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);
		dst.left = 0;
		dst.right = super.getWidth();
		dst.top = 0;
		dst.bottom = super.getHeight();
		if (back != null) {
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(back);
			if (b != null) {
				canvas.drawBitmap(b, null, dst, null);
			}
		}
		if (front != null) {
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(front);
			// Nothing is drawn over the back unless max is above 0, which also keeps the division
			// safe from zero.
			if (b != null && max > 0) {
				float p = (float) progress / (float) max;
				// Without a size, the whole front image is squeezed into the filled width. With a
				// size, only the matching left part of the image is copied, so it is not
				// stretched. For example, max 200, progress 50, width 400 and iw 800 give p 0.25,
				// dst.right 100 and src.right 200.
				if (iw == 0) {
					dst.right = (int) (p * super.getWidth());
					canvas.drawBitmap(b, null, dst, null);
				} else {
					src.left = 0;
					src.top = 0;
					src.right = (int) (iw * p);
					src.bottom = ih;
					dst.right = (int) (p * super.getWidth());
					canvas.drawBitmap(b, src, dst, null);
				}
			}
		}
	}

	public void setImageSize(int iw, int ih) {
		this.iw = iw;
		this.ih = ih;

	}

	@Override
	public void imageLoaged() {
		postInvalidate();
	}

}
