/*
 * View that draws one of two cached images, the front one while state is true and the back one
 * otherwise, stretched to its bounds. Optional text is drawn centered horizontally, with its
 * baseline at 60% of the height. setState redraws at once, while setFront, setBack and setText
 * take effect only at the next draw.
 */
package com.selrirex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import base.device.ScreenAdapter;
import com.cyradex.cesu.util.LayoutParamsFactory;
import com.selrirex.cache.ImageCache2;

public class FlipButton extends View implements Togglable {
	private Rect dstRect;
	protected PaintFlagsDrawFilter drawFilter;
	private Paint textPaint;
	private String text;
	private boolean state;
	private boolean enabled;
	private String data;
	private String backImage;
	private String frontImage;

	public FlipButton(Context context) {

		super(context);
		dstRect = new Rect();
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		enabled = true;
		textPaint = new Paint();

	}

	@Override
	public void setState(boolean state) {

		this.state = state;
		// invalidate must be called on the UI thread.
		super.invalidate();

	}

	public void setBack(String url) {
		backImage = url;
	}

	public void setFront(String url) {
		frontImage = url;
	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = super.getWidth();
		dstRect.bottom = super.getHeight();
		Bitmap bitmap;
		if (state) {
			bitmap = ImageCache2.getBitmap(frontImage);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dstRect, null);
			}
		} else {
			bitmap = ImageCache2.getBitmap(backImage);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dstRect, null);
			}
		}

		if (text != null) {
			// Size is recomputed on every draw from the scaled height 40.
			textPaint.setTextSize(ScreenAdapter.scaleHeight(40));
			textPaint.setColor(0xffffffff);
			int textWidth = (int) textPaint.measureText(text);
			// Centers horizontally; with width 279 and text width 80, x = 139.5 - 40 = 99.5, and
			// height 150 puts the baseline at 90.
			canvas.drawText(text, 0.5f * super.getWidth() - textWidth / 2, 0.6f
					* super.getHeight(), textPaint);
		}
	}

	/**
	 * Adds this view to the layout with the given left, top, width and height.
	 */
	public void addTo(RelativeLayout relativeLayout, int left, int top,
			int width, int heigth) {
		relativeLayout.addView(this, LayoutParamsFactory.createLayoutParams(
				left, top, width, heigth));
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setText(String text) {
		this.text = text;
	}

}
