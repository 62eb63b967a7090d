/*
 * Shows one comment row: a focus background, the author's avatar or a default head image, the
 * comment text, and a grey line with the author, location, date and like count. When the row is
 * focused and the comment is wider than its clipped area, onDraw scrolls it as a marquee with two
 * copies of the text. startUpdate runs a Timer that requests a redraw every 200 ms for as long as
 * the view is shown.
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
import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.event.FocusListener;
import base.event.ImageLoadListener;

import java.util.Timer;
import java.util.TimerTask;

public class PinglunItem extends View implements FocusListener,
		ImageLoadListener {

	private String icon;
	private String pinglun;
	private String author;
	private String date;
	private Rect dst = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint paint = new Paint();
	private boolean focuzed;
	/**
	 * Time of the last marquee step; 0 means the marquee has not started, and the next draw sets
	 * it up.
	 */
	private long delay;
	/**
	 * x1 and x2 are the left positions of the two scrolling copies of the comment.
	 */
	private int x1;
	private int x2;
	private Timer timer;
	private String loc;
	private String zanNum;

	private String[][] lang = { { "网友)   |   " }, { "網友)   |   " } };

	public PinglunItem(Context context) {
		super(context);
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("dplbj.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("head.png", this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		try {
			if (focuzed) {
				Bitmap bitmap = MainActivity.getInstance().getCurScr()
						.getImageCache().getBitmap("dplbj.png");
				dst.left = 0;
				dst.top = 0;
				dst.right = super.getWidth();
				dst.bottom = super.getHeight();
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, dst, null);
				}
			}
			dst.left = ScreenAdapter.scaleWidth(30);
			dst.top = ScreenAdapter.scaleWidth(25);
			dst.right = dst.left + ScreenAdapter.scaleHeight(75);
			dst.bottom = dst.top + ScreenAdapter.scaleHeight(75);
			// Falls back to head.png when the icon is null or not yet in the cache.
			Bitmap bitmap = MainActivity.getInstance().getCurScr()
					.getImageCache().getBitmap(icon);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			} else {
				bitmap = MainActivity.getInstance().getCurScr().getImageCache()
						.getBitmap("head.png");
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, dst, null);
				}
			}
			// Everything drawn after this is clipped to the area right of the avatar, ending 40
			// pixels before the right edge.
			canvas.clipRect(dst.right + 10, 0, super.getWidth() - 40,
					super.getHeight());
			if (pinglun != null) {
				paint.setColor(0xffffffff);
				paint.setTextSize(ScreenAdapter.scaleHeight(36));
				int psw = (int) paint.measureText(pinglun);
				// Scrolls only when the row is focused and the text is wider than the space left
				// after the avatar.
				if (psw > super.getWidth() - 60 - dst.right && focuzed) {
					if (delay == 0) {
						delay = System.currentTimeMillis();
						x1 = dst.right + 10;
						x2 = psw + dst.right + 10 + 50;
						startUpdate();
					} else if (System.currentTimeMillis() - delay >= 200) {
						delay = System.currentTimeMillis();
						x1 = x1 - 16;
						x2 = x2 - 16;
						// A copy that has scrolled fully past the text start is moved 50 pixels
						// behind the other one. With dst.right 105 and text width 400, x1 starts
						// at 115 and x2 at 565; after 26 steps x1 is -301, which is below -285, so
						// x1 jumps to 149 + 450 = 599.
						if (x1 < dst.right + 10 - psw) {
							x1 = x2 + psw + 50;
						}
						if (x2 < dst.right + 10 - psw) {
							x2 = x1 + psw + 50;
						}
					}
					canvas.drawText(pinglun, x1, ScreenAdapter.scaleHeight(55),
							paint);
					canvas.drawText(pinglun, x2, ScreenAdapter.scaleHeight(55),
							paint);
				} else {
					canvas.drawText(pinglun, dst.right + 10,
							ScreenAdapter.scaleHeight(55), paint);
				}
			}
			if (author != null) {
				paint.setColor(0xffb0b0b0);
				paint.setTextSize(ScreenAdapter.scaleHeight(28));
				// lang is indexed by AppConfig.errorCount, which must be 0 or 1; a null loc, date
				// or zanNum prints as "null".
				canvas.drawText(author + "(" + loc + lang[AppConfig.errorCount][0]
						+ date + "  zan:" + zanNum, dst.right + 10,
						ScreenAdapter.scaleHeight(95), paint);
			}

		} catch (Exception e) {
		}
	}

	private void startUpdate() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer thread cannot touch the view, so redraws go through runOnUiThread.
					// Once the row is hidden, the timer cancels itself and resets delay, so the
					// marquee restarts from the left next time.
					if (PinglunItem.this.isShown()) {
						MainActivity.getInstance().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										PinglunItem.this.invalidate();
									}
								});
					} else {
						delay = 0;
						timer.cancel();
						timer = null;
					}
				}
			}, 0, 200);
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(icon, this));
	}

	public String getPinglun() {
		return pinglun;
	}

	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public void focusChanged(boolean focuzed) {
		this.focuzed = focuzed;
		this.postInvalidate();
	}

	public boolean isFocuzed() {
		return focuzed;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getZanNum() {
		return zanNum;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	@Override
	public void imageLoaged() {
		PinglunItem.this.postInvalidate();
	}

}
