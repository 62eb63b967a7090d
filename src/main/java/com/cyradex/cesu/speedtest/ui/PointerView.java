package com.cyradex.cesu.speedtest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.cyradex.cesu.network.SpeedTester;
import com.cyradex.cesu.util.BitmapCache;

/**
 * The dial's needle: listens to SpeedTester from its creation until it leaves the screen and turns its
 * picture about the dial's centre, from 0 (pointing left) to 180 degrees (pointing right) over the
 * dial's marks.
 */
public class PointerView extends View implements SpeedTester.SpeedListener {

	/** Marks of the dial in KB/s, evenly spaced over the half circle. */
	static final float[] MARKS = { 0, 128, 256, 512, 1024, 2048, 5120, 10240, 20480 };

	private final Rect dstRect = new Rect();
	private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private String pic1;
	private volatile float angle;

	public PointerView(Context context) {
		super(context);
		SpeedTester.addListener(this);
	}

	public void setPic1(String name) {
		this.pic1 = name;
		invalidate();
	}

	/** Needle angle in degrees for a speed in bytes per millisecond. */
	static float angleFor(float bytesPerMs) {
		float kb = bytesPerMs * 1000f / 1024f;
		float step = 180f / (MARKS.length - 1);
		if (kb <= 0) {
			return 0;
		}
		for (int i = 1; i < MARKS.length; i++) {
			if (kb <= MARKS[i]) {
				return step * (i - 1 + (kb - MARKS[i - 1]) / (MARKS[i] - MARKS[i - 1]));
			}
		}
		return 180f;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SpeedTester.removeListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		dstRect.set(0, 0, getWidth(), getHeight());
		Bitmap bitmap = BitmapCache.getBitmap(pic1);
		if (bitmap != null) {
			canvas.save();
			// the needle turns about the dial's centre, at (169, 3) of its 177 x 105 box
			canvas.rotate(angle, getWidth() * 169f / 177f, getHeight() * 3f / 105f);
			canvas.drawBitmap(bitmap, null, dstRect, null);
			canvas.restore();
		}
	}

	private void turnTo(float bytesPerMs) {
		angle = angleFor(bytesPerMs);
		postInvalidate();
	}

	@Override
	public void onStart() {
		turnTo(0);
	}

	@Override
	public void onSpeedUpdate(float value) {
		turnTo(value);
	}

	@Override
	public void onError() {
		turnTo(0);
	}

	@Override
	public void onProgressUpdate(float value) {
	}

	@Override
	public void onFinish(float value) {
		turnTo(value);
	}
}
