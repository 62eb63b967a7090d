/*
 * Shows one app entry as a tile with a background, an icon, a title, a five-star rating and a
 * corner badge, all drawn from bitmaps in the current screen's image cache. setData reads the JSON
 * entry, starts an icon download, queues the cached images with the tile as listener, and then
 * invalidates. onDraw lays everything out relative to the tile's height and skips any bitmap that
 * is not cached yet. Both methods dereference the current screen without a check.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;

import org.json.JSONObject;

public class DetailTile extends Tile {

	private String icon;
	private String apptitle;
	private int score;

	private Rect rect1 = new Rect();
	private Rect rect2 = new Rect();
	private Bitmap img;
	private Paint paint = new Paint();

	/**
	 * Kept as given so getData can return it; a non-null value also enables the corner badge in
	 * onDraw.
	 */
	private JSONObject data;

	public DetailTile(Context context) {
		super(context);

	}

	@Override
	public void setData(JSONObject data) {
		this.data = data;
		try {
			JSONObject jobj = this.data;
			String iconurl = jobj.getString("appico");
			// The cache key is the text between the last '/' and the last '.', so a path ending in
			// /icons/game.png yields game. If there is no dot after the last slash, this line
			// throws, and the catch leaves the later fields and image requests unset.
			icon = iconurl.substring(iconurl.lastIndexOf('/') + 1,
					iconurl.lastIndexOf('.'));
			apptitle = jobj.getString("apptitle");
			// The score arrives as a string; a non-numeric value throws and stops the remaining
			// steps.
			score = Integer.parseInt(jobj.getString("score"));

			ImageLoader2.getInstance().loadImage(iconurl, this,
					ScreenAdapter.scaleMin(130),
					ScreenAdapter.scaleMin(130),
					new BitmapCallback() {
						@Override
						public void bitmapCallBack(Bitmap bitmap) {
							img = bitmap;
							postInvalidate();
						}
					});
			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(
							new ImageRequest("tui5_1.png", this));
			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(
							new ImageRequest("star1.png", this));
			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(
							new ImageRequest("star2.png", this));
			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(
							new ImageRequest("star3.png", this));
			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(
							new ImageRequest("jp.png", this));
			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(
							new ImageRequest(icon, this));
			super.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject getData() {
		return data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
		super.onDraw(canvas);
		Bitmap imgg = MainActivity.getInstance().getCurScr().getImageCache()
				.getBitmap("tui5_1.png");
		if (imgg != null) {
			rect1.left = 0;
			rect1.top = 0;
			rect1.right = super.getWidth();
			rect1.bottom = super.getHeight();
			canvas.drawBitmap(imgg, null, rect1, paint);
		}
		// The icon is a square whose side is 60 percent of the height, inset by half the leftover
		// height on both the left and the top: a height of 200 gives side 120 at offset 40.
		int max = (int) (super.getHeight() * 0.6f);
		int y1 = (super.getHeight() - max) / 2;
		int x1 = (super.getHeight() - max) / 2;
		if (icon != null) { // 下载出来的，则显示
			img = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(icon);
			if (img != null) {
				rect1.left = x1;
				rect1.top = y1;
				rect1.right = rect1.left + max;
				rect1.bottom = rect1.top + max;
				canvas.drawBitmap(img, null, rect1, paint);
			}
		}

		int height = super.getHeight();
		// The title starts 10 pixels right of the icon and is sized at 17 percent of the height.
		int x = 10 + x1 + max;
		int y = ScreenAdapter.scaleHeight(10) + y1;
		if (apptitle != null) {
			paint.setTextSize(height * 0.17f);
			paint.setColor(Color.WHITE);
			canvas.drawText(apptitle, x, y + Math.abs(paint.ascent()), paint);
		}
		// The star row sits below the title's ascent and descent plus a scaled 20-pixel gap.
		// Without a title, the paint's earlier text size decides this offset.
		float y2 = y + Math.abs(paint.ascent()) + Math.abs(paint.descent())
				+ ScreenAdapter.scaleHeight(20);

		if (score > 0) {
			// score counts half stars out of ten. Score 7 draws 3 full star1 cells, one star3 for
			// the odd half and one empty star2 cell, each a square 14 percent of the height.
			int _a = score / 2;
			int imgft = (int) (height * 0.14f);
			rect2.top = (int) y2;
			rect2.bottom = (int) (y2) + imgft;
			for (int i = 0; i < _a; i++) {
				Bitmap imggt = MainActivity.getInstance().getCurScr()
						.getImageCache().getBitmap("star1.png");
				rect2.left = x + (imgft * i);
				rect2.right = rect2.left + imgft;
				// A star bitmap that is not cached yet is skipped until a later draw.
				if (imggt != null)
					canvas.drawBitmap(imggt, null, rect2, paint);
			}
			if (score % 2 > 0) {
				Bitmap imggt = MainActivity.getInstance().getCurScr()
						.getImageCache().getBitmap("star3.png");
				rect2.left = x + (imgft * _a);
				rect2.right = rect2.left + imgft;
				if (imggt != null)
					canvas.drawBitmap(imggt, null, rect2, paint);
				_a++;
			}
			for (int i = _a; i < 5; i++) {
				Bitmap imggt = MainActivity.getInstance().getCurScr()
						.getImageCache().getBitmap("star2.png");
				rect2.left = x + (imgft * i);
				rect2.right = rect2.left + imgft;
				if (imggt != null)
					canvas.drawBitmap(imggt, null, rect2, paint);
			}
		}
		if (data != null) {
			Bitmap imgot = MainActivity.getInstance().getCurScr()
					.getImageCache().getBitmap("jp.png");
			if (imgot != null) {
				// The badge fills a scaled 102 by 98 box in the top-right corner.
				rect1.left = super.getWidth()- ScreenAdapter.scaleWidth(102);
				rect1.top = 0;
				rect1.right = super.getWidth() ;
				rect1.bottom = rect1.top + ScreenAdapter.scaleHeight(98);
				canvas.drawBitmap(imgot, null, rect1, paint);
			}

		}
	}
}
