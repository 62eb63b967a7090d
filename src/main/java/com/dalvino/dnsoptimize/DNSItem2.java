/*
 * A touchable, focusable list entry that stretches a background image over the whole view and
 * draws a vertically centered name on top. When focused it uses the front image and bold white
 * text at scaled size 40; otherwise it uses the back image and gray text at size 36. When setted
 * is true, it also draws a small PNG_DNS_G image near the right edge. setFront, setBack and the
 * constructor each queue an image request with this view as listener, and imageLoaged posts a
 * redraw once an image is cached. A touch-down makes the view's tag the focus key and then calls
 * ok() on the current screen. The text, icon, ip1, ip2 and enable values are stored here but not
 * drawn.
 */
package com.dalvino.dnsoptimize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.device.ScreenAdapter;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

public class DNSItem2 extends View implements FocusListener, ImageLoadListener {
	private String icon;
	private String text;
	private Rect dst = new Rect();
	/**
	 * Set through focusChanged; it selects both the background image and the text style in onDraw.
	 */
	private boolean focuzed;
	private String front;
	private String back;
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private boolean enable = true;
	private Paint paint;
	private String name;
	private String ip1;
	private String ip2;
	private boolean setted;

	@SuppressLint("ClickableViewAccessibility")
	public DNSItem2(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		super.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN acts, but returning true for every event consumes the whole
				// gesture, so the view's own onTouchEvent never runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The tag must be a String, or null, for this cast; it serves as this item's
					// focus key.
					MainActivity.getInstance().setFocus((String) getTag());
					MainActivity.getInstance().getCurScr().ok();
				}
				return true;

			}
		});
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(DNSActivity.PNG_DNS_G, this));
	}

	@Override
	public void focusChanged(boolean focuzed) {
		this.focuzed = focuzed;
		// invalidate, unlike postInvalidate, must be called on the UI thread.
		super.invalidate();
	}

	public void setBack(String back) {
		this.back = back;
		// Each call queues a request for that image; nothing is drawn from it until the image is
		// in the cache.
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

		Bitmap temp;

		// dst is reset to the full bounds on every draw because the marker step below overwrites
		// it.
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();

		if (focuzed) {
			temp = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(front);
			if (temp != null) {
				canvas.drawBitmap(temp, null, dst, null);
			}

		} else {
			temp = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(back);
			if (temp != null) {
				canvas.drawBitmap(temp, null, dst, null);
			}
		}

		if (focuzed) {
			paint.setColor(0xffffffff);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(ScreenAdapter.scaleHeight(40));
		} else {
			paint.setColor(0xffacacac);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(ScreenAdapter.scaleHeight(36));
		}
		if (null != name) {
			// The baseline is half the height plus half the ascent, minus 2; with a height of 100
			// and an ascent of -36 it is 50 + 18 - 2 = 66.
			canvas.drawText(name, ScreenAdapter.scaleWidth(70), super
					.getHeight() / 2 + Math.abs(paint.ascent()) / 2 - 2,
					paint);
		}

		if (setted) {
			// The marker box is 45 by 32 scaled units and starts 115 scaled units from the right
			// edge. It is centered vertically; if scaleHeight(32) returns 32 in a 100-high view,
			// top = (100 - 32) / 2 = 34 and bottom = 66.
			dst.left = super.getWidth() - ScreenAdapter.scaleWidth(115);
			dst.top = (super.getHeight()-ScreenAdapter.scaleHeight(32))/2;
			dst.right = dst.left + ScreenAdapter.scaleWidth(45);
			dst.bottom = dst.top + ScreenAdapter.scaleHeight(32);
			temp = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(DNSActivity.PNG_DNS_G);
			if (null != temp) {
				canvas.drawBitmap(temp, null, dst, null);
			}
		}
	}

	/**
	 * addView must run on the UI thread; postAdd wraps this call for other threads.
	 */
	public void add(RelativeLayout rl, int x, int y, int w, int h) {
		rl.addView(
				this,
				RelativeLayoutHelper
						.createSizedLayoutParams(x, y, w, h, false));
	}

	/**
	 * Activity.runOnUiThread runs the Runnable at once if already on the UI thread, otherwise it
	 * queues it there.
	 */
	public void postAdd(final RelativeLayout rl, final int x, final int y,
			final int w, final int h) {
		MainActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				add(rl, x, y, w, h);
			}
		});
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isFocuzed() {
		return focuzed;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon, int w, int h) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp1() {
		return ip1;
	}

	public void setIp1(String ip1) {
		this.ip1 = ip1;
	}
	
	public String getIp2() {
		return ip2;
	}

	public void setIp2(String ip2) {
		this.ip2 = ip2;
	}

	public boolean isSetted() {
		return setted;
	}

	public void setSetted(boolean setted) {
		this.setted = setted;
	}

	/**
	 * postInvalidate queues the redraw on the UI thread whichever thread reports the load.
	 */
	public void imageLoaged() {
		super.postInvalidate();
	}
}
