/*
 * Draws a tile with a stretched background bitmap, an icon left of center, a name shifted right of
 * center, and a top-right badge image carrying a count, plus a second badge image when the tile is
 * flagged new. The setters queue image requests with the current screen. onDraw only paints
 * bitmaps the shared image cache already holds, so an image that is not loaded yet is skipped
 * until a later redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.cache.ImageLoader;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

public class GuanliUpdateTile extends Tile {
	
	public GuanliUpdateTile(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		cache = MainActivity.getInstance().getCurScr().getImageCache();
		// Both badge images are requested here because onDraw looks them up by fixed name,
		// whichever setters are later called.
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("up_tp.png", this));
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("up_sx.png", this));
	}
	
	private String back, icon, name, num;
	private boolean is_new;
	private Rect rect = new Rect();
	private ImageLoader cache;
	private Paint paint = new Paint();
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 背景图
		rect.left = 0;
		rect.top = 0;
		rect.right = super.getWidth();
		rect.bottom = super.getHeight();
		Bitmap bb = cache.getBitmap(back);
		if (bb != null) {
			canvas.drawBitmap(bb, null, rect, null);
		}
		// logo
		int width = ScreenAdapter.scaleWidth(96);
		int height = ScreenAdapter.scaleHeight(96);
		// The icon is centered, then moved left by a scaled 90. With unit scaling, a 400-wide tile
		// and a 96-wide icon give left = (400 - 96) / 2 - 90 = 62.
		rect.left = (super.getWidth() - width) / 2 - ScreenAdapter.scaleWidth(90);
		rect.top = (super.getHeight() - height) / 2;
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;
		Bitmap logo = cache.getBitmap(icon);
		if (logo != null) {
			canvas.drawBitmap(logo, null, rect, null);
		}
		// 名称
		if (name != null) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(ScreenAdapter.scaleMin(38));
			width = (int) paint.measureText(name);
			int x = (super.getWidth() - width) / 2 + ScreenAdapter.scaleWidth(115);
			// The top of the text box sits at (height - text height) / 2, and subtracting ascent,
			// which is negative, moves down from there to the baseline.
			int y = (int) ((super.getHeight() - (paint.descent() - paint.ascent())) / 2.0f
					- paint.ascent());
			canvas.drawText(name, x, y, paint);
		}
		// 数量
		if (num != null && !num.equals("0")) {
			width = ScreenAdapter.scaleWidth(80);
			height = ScreenAdapter.scaleHeight(81);
			rect.left = super.getWidth() - width;
			rect.top = 0;
			rect.right = rect.left + width;
			rect.bottom = rect.top + height;
			Bitmap num_bb = cache.getBitmap("up_tp.png");
			// The count is drawn only over a loaded badge bitmap, so a number never appears
			// without its backdrop.
			if (num_bb != null) {
				canvas.drawBitmap(num_bb, null, rect, null);
				paint.setTextSize(ScreenAdapter.scaleMin(30));
				width = (int) paint.measureText(num);
				// The paint keeps the alignment set in the name step of this or an earlier draw.
				// If no name was ever set, the alignment is still Paint's default LEFT.
				int x = rect.left + (ScreenAdapter.scaleWidth(80) - width) / 2 + ScreenAdapter.scaleWidth(10);
				int y = rect.top + height / 2 - ScreenAdapter.scaleHeight(5);
				canvas.drawText(num, x, y, paint);
			}
		}
		// 新标签
		Bitmap biaoqian1 = cache.getBitmap("up_sx.png");
		// The new-badge uses the same top-right rectangle as the count badge and is drawn after
		// it, so it covers the count when both apply.
		if (biaoqian1 != null && is_new) {
			width = ScreenAdapter.scaleWidth(80);
			height = ScreenAdapter.scaleHeight(81);
			rect.left = super.getWidth() - width;
			rect.top = 0;
			rect.right = rect.left + width;
			rect.bottom = rect.top + height;
			canvas.drawBitmap(biaoqian1, null, rect, null);
		}
	}

	public void setBack(String back) {
		this.back = back;
		// This queues a load at the tile's image index and does not invalidate the tile here.
		MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(),
				new ImageRequest(back, this));
	}

	public void setIcon(String icon) {
		this.icon = icon;
		MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(),
				new ImageRequest(icon, this));
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		// Only setNum schedules a redraw. setName and setNew show up at the next draw, whatever
		// triggers it.
		this.num = num;
		super.postInvalidate();
	}
	
	public void setNew(boolean is_new) {
		this.is_new = is_new;
	}
}
