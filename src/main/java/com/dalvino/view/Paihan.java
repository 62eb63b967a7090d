/*
 * A list tile drawn in onDraw from up to four layers, in this order: a full-size background asset,
 * a rate image at a fixed spot, an icon fetched through ImageLoader2, and the name text. Later
 * layers paint over earlier ones. setData fills url, name and the icon from a JSON item, while
 * setImage and setRate pick asset names. The constructor, setImage and setRate register images
 * with the current screen's common-image requests, using this tile as listener.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.utils.CustomUtil;

import org.json.JSONObject;

public class Paihan extends ScaleTile {

	private Rect dst = new Rect();
	private String image;
	private String url;
	private Bitmap mBitmap;
	private String name;
	private Paint paint = new Paint();
	private String rimg;
	private int rate;

	public Paihan(Context context) {
		super(context);
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("liebiao_box.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("liebiao_box_shuxian.png", this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each layer rewrites all four sides of the shared dst rectangle, so no block inherits a
		// size from the one before.
		if (image != null) {
			Bitmap b = CustomUtil.getBitmapFromAsset(getContext(), image, true);
			if (b != null) {
				dst.left = 0;
				dst.top = 0;
				dst.right = super.getWidth();
				dst.bottom = super.getHeight();
				canvas.drawBitmap(b, null, dst, null);
			}
		}

		if (rimg != null) {
			Bitmap b = CustomUtil.getBitmapFromAsset(getContext(), rimg, true);
			if (b != null) {
				dst.left = ScreenAdapter.scaleWidth(410);
				dst.top = ScreenAdapter.scaleHeight(42);
				dst.right = dst.left + ScreenAdapter.scaleWidth(47);
				dst.bottom = dst.top + ScreenAdapter.scaleHeight(69);
				canvas.drawBitmap(b, null, dst, null);
			}
		}

		if (mBitmap != null) {
			dst.left = ScreenAdapter.scaleWidth(35);
			dst.top = ScreenAdapter.scaleHeight(10);
			// The icon box is a square of scaleMin(92) per side, although the icon is requested at
			// scaleMin(130); drawBitmap scales it into the box.
			dst.right = dst.left + ScreenAdapter.scaleMin(92);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(92);
			canvas.drawBitmap(mBitmap, null, dst, null);
		}

		if (name != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(ScreenAdapter.scaleMin(32));
			int x = ScreenAdapter.scaleWidth(137);
			// Adding |ascent| to the baseline makes scaleHeight(40) the top of the name's glyphs.
			int y = ScreenAdapter.scaleHeight(40) + (int) Math.abs(paint.ascent());
			canvas.drawText(name, x, y, paint);
		}
	}

	@Override
	public void setData(JSONObject data) {
		try {
			// A missing key throws and is caught below. Fields assigned before the failing key
			// keep their new values, so a missing apptitle leaves url updated, name unchanged and
			// the icon unrequested.
			url = data.getString("view");
			name = data.getString("apptitle");
			String icon = data.getString("appico");
			ImageLoader2.getInstance().loadImage(icon, Paihan.this,
					ScreenAdapter.scaleMin(130),
					ScreenAdapter.scaleMin(130),
					new BitmapCallback() {

						@Override
						public void bitmapCallBack(Bitmap bitmap) {
							// Stores the bitmap and queues a redraw; postInvalidate allows this
							// from any thread.
							mBitmap = bitmap;
							Paihan.this.postInvalidate();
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

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
		// The asset name follows the value, so rate 3 gives t_3.png.
		this.rimg = "t_" + rate + ".png";
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(rimg, this));
	}

}
