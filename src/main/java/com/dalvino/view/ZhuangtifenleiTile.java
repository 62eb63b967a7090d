/*
 * Draws a topic category tile: a full-size cover image loaded asynchronously, with a default
 * snapshot shown until it arrives, and the topic name centred over a bar image at the bottom. The
 * constructor requests the fallback image, and setData fills the url, name and cover URL and
 * requests the bar image. onDraw reads both of those images from the current screen's image cache.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.bean.ChoiceTopicBean;

public class ZhuangtifenleiTile extends Tile {
	private String url;
	private String name;
	private Bitmap iconBitmap;
	private String icon;
	private Rect dst = new Rect();
	private Paint paint = new Paint();

	public ZhuangtifenleiTile(Context context) {
		super(context);
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("default_snap.png", this));
	}

	public void setData(ChoiceTopicBean.ChoiceTopic topic) {
		try {
			this.url = topic.view;
			this.name = topic.zname;
			this.icon = topic.imgb;
			// The cover is requested at the tile's current size, so the size passed depends on
			// whether layout has already happened.
			ImageLoader2.getInstance().loadBitmap(icon, this, getWidth(), getHeight(),new BitmapCallback() {
				@Override
				public void bitmapCallBack(Bitmap bitmap) {
					iconBitmap = bitmap;
					ZhuangtifenleiTile.this.postInvalidate();
				}
			});
			MainActivity.getInstance().getCurScr()
					.addCommonImage(new ImageRequest("list_zz.png", this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		boolean haveiconbitmap = false;
		if (icon != null) {
			if (iconBitmap != null) {
				canvas.drawBitmap(iconBitmap, null, dst, null);
				haveiconbitmap = true;
			}
		}
		// The fallback image covers the tile when there is no cover URL or the bitmap has not
		// arrived yet.
		if (!haveiconbitmap) {
			Bitmap bitmap = MainActivity.getInstance().getCurScr()
					.getImageCache().get("default_snap.png");
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
		}

		if (name != null) {
			// y starts at the top of a 64-unit band at the bottom. For example, with a band of 64,
			// ascent 36 and descent 10, the offset below is 32 + 36 - 23 = 45, which puts the
			// baseline at height - 19.
			int y = super.getHeight() - ScreenAdapter.scaleHeight(64);
			Bitmap b2 = MainActivity.getInstance().getCurScr().getImageCache().get("list_zz.png");
			if (b2 != null) {
				// The bar is 540 units wide, not the tile width, 62 units tall and flush with the
				// bottom.
				int w = ScreenAdapter.scaleWidth(540);
				int h = ScreenAdapter.scaleHeight(62);
				dst.left = 0;
				dst.top = super.getHeight()
						- ScreenAdapter.scaleHeight(62);
				dst.right = dst.left + w;
				dst.bottom = dst.top + h;
				canvas.drawBitmap(b2, null, dst, null);
			}

			paint.setColor(0xffffffff);
			// STROKE style draws the name as outlined rather than filled text.
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(ScreenAdapter.scaleMin(48));
			int width = (int) paint.measureText(name);
			int x = (super.getWidth() - width) / 2;
			// vertically center the text in the bottom bar
			y += ScreenAdapter.scaleHeight(64)
					/ 2
					+ (int) Math.abs(paint.ascent())
					- (int) (Math.abs(paint.ascent()) + Math
							.abs(paint.descent())) / 2;
			canvas.drawText(name, x, y, paint);
		}
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
