/*
 * Draws a progress tile on top of what Tile draws. It shows a full-size front image while focused,
 * or a back image when showBack is set, then a bar image revealed left to right in proportion to
 * progress / max. Under the bar it can show an underlay image bj, and it centers white text over
 * everything. Each image is fetched through CustomUtil.getBitmapFromAsset inside every onDraw. The
 * underlay is drawn only when the screen's image cache already holds bj. Setters only store
 * values; focusChanged and imageLoaged trigger the redraws. Any exception while drawing is logged,
 * and the rest of that frame is skipped.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import base.main.MainActivity;
import base.device.ScreenAdapter;

import com.dalvino.utils.CustomUtil;

public class DownloadButton extends Tile {
	private String back;
	private String bj;
	private String front;
	private String bar;
	/**
	 * Defaults of max 100 and progress 0 draw an empty bar. Both bar steps are skipped while max
	 * is not positive.
	 */
	private long max = 100, progress = 0;
	private Rect dst = new Rect();
	private Rect src = new Rect();
	/**
	 * iw and ih are the unscaled size of the bar area; they are scaled through ScreenAdapter at
	 * draw time.
	 */
	private int iw;
	private int ih;
	private boolean showBack = false;
	private boolean enable = true;
	private Paint paint = new Paint();
	private String text;
	private float cx = 0.5f;
	private float cy = 0.45f;
	private int fs = 24;
	private Context context;
	/**
	 * Unscaled offset used for both x and y of the bar's top-left corner.
	 */
	private int mStartPos = 34;

	public DownloadButton(Context context) {
		super(context);
		this.context = context;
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

	public void setStartPos(int startPos) {
		mStartPos = startPos;
	}

	public void setBack(String back, String bj) {
		this.back = back;
		this.bj = bj;
	}

	public void setFront(String front) {
		this.front = front;
	}

	public String getBar() {
		return bar;
	}

	public void setBar(String bar) {
		this.bar = bar;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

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

	public void setType(Typeface typeface) {
		paint.setTypeface(typeface);
	}

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			try {
				dst.left = 0;
				// dst is reset every frame because the bar step overwrites it with the clip
				// rectangle.
				dst.right = super.getWidth();
				dst.top = 0;
				dst.bottom = super.getHeight();
				if (bar != null && MainActivity.getInstance().getCurScr().getImageCache().getBitmap(bj) != null) {
					if (max > 0) {
						// The underlay always starts at a fixed 34 scaled pixels, whatever
						// mStartPos is set to.
						src.left = ScreenAdapter.scaleWidth(34);
						src.top = ScreenAdapter.scaleHeight(34);
						src.right = src.left + ScreenAdapter.scaleWidth(iw);
						src.bottom = src.top + ScreenAdapter.scaleHeight(ih);
						Bitmap b = CustomUtil.getBitmapFromAsset(context, bj);
						if (b != null)
							canvas.drawBitmap(b, null, src, null);
					}
				}
				if (focuzed) {
					Bitmap b = CustomUtil.getBitmapFromAsset(context, front);
					if (b != null)
						canvas.drawBitmap(b, null, dst, null);
				} else if (showBack) {
					Bitmap b = CustomUtil.getBitmapFromAsset(context, back);
					if (b != null)
						canvas.drawBitmap(b, null, dst, null);
				}
				if (bar != null) {
					Bitmap b = CustomUtil.getBitmapFromAsset(context, bar);
					if (b != null && max > 0) {
						float d = (float) progress / max;
						src.left = ScreenAdapter.scaleWidth(mStartPos);
						src.top = ScreenAdapter.scaleHeight(mStartPos);
						src.right = src.left + ScreenAdapter.scaleWidth(iw);
						src.bottom = src.top + ScreenAdapter.scaleHeight(ih);
						// clip the bar image to the part covered by the progress
						dst.left = src.left;
						dst.top = src.top;
						// For example, scaleWidth(iw) = 200 with progress 30 and max 100 gives d =
						// 0.3, so the clip ends 60 pixels from the left and only that part of the
						// full-size bar image shows.
						dst.right = src.left + (int) (ScreenAdapter.scaleWidth(iw) * d);
						dst.bottom = src.bottom;
						// save and restore keep the clip from cutting off the text drawn next.
						canvas.save();
						canvas.clipRect(dst);
						canvas.drawBitmap(b, null, src, null);
						canvas.restore();
					}
				}
				if (text != null) {
					paint.setTextSize(ScreenAdapter.scaleHeight(fs));
					paint.setColor(Color.WHITE);
					int w = (int) paint.measureText(text);
					// The text is centered at fraction cx of the width, and its baseline is at
					// fraction cy of the height.
					canvas.drawText(text, super.getWidth() * cx - w / 2,
							super.getHeight() * cy, paint);
				}
			} catch (Exception e) {
				Log.e("DownloadButton", "onDraw failed", e);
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

	@Override
	public void focusChanged(boolean hasFocuzed) {
		// focuzed is the field inherited from Tile; it is read in onDraw to choose the front
		// image.
		this.focuzed = hasFocuzed;
		super.invalidate();
	}

	@Override
	public boolean isFocuzed() {
		return focuzed;
	}

	public String getBack() {
		return back;
	}

	public String getFront() {
		return front;
	}

	public String getBj() {
		return bj;
	}

	public Rect getDst() {
		return dst;
	}

	public Rect getSrc() {
		return src;
	}

	public int getIw() {
		return iw;
	}

	public int getIh() {
		return ih;
	}

	public boolean isShowBack() {
		return showBack;
	}

	public Paint getPaint() {
		return paint;
	}

	public float getCx() {
		return cx;
	}

	public float getCy() {
		return cy;
	}

	public int getFs() {
		return fs;
	}

}
