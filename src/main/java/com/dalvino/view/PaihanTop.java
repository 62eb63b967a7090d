/*
 * Renders one ranking entry: a background, a title image, a rating image, an app icon fetched from
 * the network and the app name, each at a fixed scaled position. setData fills the url, name and
 * icon from JSON, and setTitle, setRate and setImage name asset images and register them with the
 * current screen. onDraw paints whichever pieces are present in that order, reusing one Rect for
 * every destination.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.utils.CustomUtil;

import org.json.JSONObject;

public class PaihanTop extends ScaleTile {

	private String image;

	private String url;
	private String title;
	private int rate;
	private String rimg;
	private String name;
	private Rect dst = new Rect();
	private Paint paint = new Paint();
	private Bitmap iconBitmap;

	/**
	 * Registers two box images with the current screen while the tile is built, so MainActivity
	 * must already have a current screen.
	 */
	public PaihanTop(Context context) {
		super(context);
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("liebiao_box.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("liebiao_box_shuxian.png", this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (image != null) {
			Bitmap im;
			// Exceptions while loading or drawing the background are swallowed, so the rest of the
			// tile still draws.
			try {
				im = CustomUtil.getBitmapFromAsset(getContext(), image, true);
				if (im != null) {
					dst.left = 0;
					dst.top = 0;
					dst.right = super.getWidth();
					dst.bottom = super.getHeight();
					canvas.drawBitmap(im, null, dst, null);
				}
			} catch (Exception e) {
			}

		}
		if (title != null) {
			Bitmap im = CustomUtil.getBitmapFromAsset(getContext(), title, true);
			if (im != null) {
				dst.left = ScreenAdapter.scaleWidth(20);
				dst.top = ScreenAdapter.scaleHeight(18);
				dst.right = dst.left + ScreenAdapter.scaleWidth(264);
				dst.bottom = dst.top + ScreenAdapter.scaleHeight(53);
				canvas.drawBitmap(im, null, dst, null);
			}
		}
		if (rimg != null) {
			Bitmap im = CustomUtil.getBitmapFromAsset(getContext(), rimg, true);
			if (im != null) {
				dst.left = ScreenAdapter.scaleWidth(410);
				dst.top = ScreenAdapter.scaleHeight(100);
				dst.right = dst.left + ScreenAdapter.scaleWidth(47);
				dst.bottom = dst.top + ScreenAdapter.scaleHeight(69);
				canvas.drawBitmap(im, null, dst, null);
			}
		}
		if (iconBitmap != null) {
			dst.left = ScreenAdapter.scaleWidth(35);
			dst.top = ScreenAdapter.scaleHeight(82);
			// Both sides use scaleMin, so the icon stays square whatever the screen ratio.
			dst.right = dst.left + ScreenAdapter.scaleMin(130);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(130);
			canvas.drawBitmap(iconBitmap, null, dst, null);
		}
		if (name != null) {
			paint.setColor(0xffffffff);
			paint.setTextSize(ScreenAdapter.scaleMin(32));
			int x = ScreenAdapter.scaleWidth(182);
			// Adding the ascent turns the scaled top edge at 127 into a baseline, so the top of
			// the text sits near 127.
			int y = ScreenAdapter.scaleHeight(127)
					+ (int) Math.abs(paint.ascent());
			canvas.drawText(name, x, y, paint);
		}
	}

	@Override
	public void setData(JSONObject data) {
		// Keys are read in order, and a missing key throws before the later ones are read; for
		// example, url may be stored while name and the icon are not.
		try {
			url = data.getString("view");
			name = data.getString("apptitle");
			String appico = data.getString("appico");
			// Requests the icon at 130 by 130 scaled pixels. The callback stores it and uses
			// postInvalidate, which posts the redraw to the UI thread.
			ImageLoader2.getInstance().loadImage(appico, this, ScreenAdapter.scaleMin(130),
					ScreenAdapter.scaleMin(130), new BitmapCallback() {

						@Override
						public void bitmapCallBack(Bitmap bitmap) {
							iconBitmap = bitmap;
							postInvalidate();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setImage(String image) {
		this.image = image;
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(image, this));
	}

	@Override
	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(title, this));
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
		// A rate of 3 gives the asset name "t_3.png".
		this.rimg = "t_" + rate + ".png";
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(this.rimg, this));
	}
}
