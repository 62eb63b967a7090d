/*
 * Shows a promotion tile: a fixed placeholder image from the current screen's cache until a remote
 * bitmap arrives, then that bitmap stretched over the whole view. setData copies string fields
 * from a JSON object and starts the bitmap load; the loader's callback stores the result and
 * requests a redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalsaria.www.image.ImageLoader2;

import org.json.JSONObject;

public class HuodongTile extends Tile {

	private String small;
	private String big;
	private String mtime;
	private String type;
	private String downurl;
	private String pn;
	private int appid;

	private Rect dst = new Rect();
	private Bitmap iconBitmap;

	public HuodongTile(Context ctx) {
		super(ctx);

		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("tui5.png", this));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		dst.left = 0;
		dst.top = 0;
		dst.right = getWidth();
		dst.bottom = getHeight();

		// The loaded bitmap always wins; the placeholder shows only until the callback has run.
		if (iconBitmap != null) {
			canvas.drawBitmap(iconBitmap, null, dst, null);
		} else {
			Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("tui5.png");
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
		}
	}
		


	@Override
	public void setData(JSONObject data) {
		// Fields are read in order. A missing key or a non-numeric appid throws, which leaves the
		// earlier fields set and skips the later ones and the image load.
		try {
			small = data.getString("small");
			big = data.getString("big");
			mtime = data.getString("mtime");
			type = data.getString("type");
			downurl = data.getString("downurl");
			// The JSON key baoming is stored as pn.
			pn = data.getString("baoming");
			appid = Integer.parseInt(data.getString("appid"));
			// Requests the small image scaled to 400 by 550 units. Calling postInvalidate in the
			// callback is allowed from any thread.
			ImageLoader2.getInstance().loadBitmap(small, this, ScreenAdapter.scaleWidth(400),
					ScreenAdapter.scaleHeight(550), new BitmapCallback() {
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

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	@Override
	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}
}
