/*
 * Draws a tall management tile with a background, a centred icon, the name, and a top-left count
 * badge or "new" marker. The image cache is taken from the screen that is current when the tile is
 * built, and both badge images are requested there too. setBack and setIcon add their images as
 * common images of the current screen. setNum redraws at once, while the other setters take effect
 * on the next draw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.cache.ImageLoader;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

public class GuanliDoubleItemTile extends Tile {
	private Rect rect = new Rect();
	private Paint paint = new Paint();
	private String name;
	private String icon;
	private String back;
	private String num;
	private boolean is_new;
	/**
	 * Fixed at construction; every draw uses this cache even if the current screen changes later.
	 */
	private ImageLoader cache;

	public GuanliDoubleItemTile(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		cache = MainActivity.getInstance().getCurScr().getImageCache();
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("up_sx.png", this));
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("up_tp.png", this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		rect.left = 0;
		rect.top = 0;
		rect.right = super.getWidth();
		rect.bottom = super.getHeight();
		Bitmap back_b = cache.getBitmap(back);
		if (back_b != null) {
			canvas.drawBitmap(back_b, null, rect, null);
		}

		int px186 = ScreenAdapter.scaleWidth(186);
		int px195 = ScreenAdapter.scaleHeight(195);
		rect.left = (super.getWidth() - px186) / 2;
		// The top is half of scaleHeight(165), not a scaled 165.
		rect.top = ScreenAdapter.scaleHeight(165) / 2;
		rect.right = rect.left + px186;
		rect.bottom = rect.top + px195;
		Bitmap icon_b = cache.getBitmap(icon);
		if (icon_b != null) {
			canvas.drawBitmap(icon_b, null, rect, null);
		}


		if (name != null) {
			paint.setColor(Color.WHITE);
			// The name size scales with height only. The float width keeps the centring unrounded.
			paint.setTextSize(ScreenAdapter.scaleHeight(50));
			float nameW = paint.measureText(name);
			canvas.drawText(name, (super.getWidth() - nameW) / 2,
					ScreenAdapter.scaleHeight(360) + Math.abs(paint.ascent()),
					paint);

		}
		
		// A null count or the exact string "0" hides the badge; "00" or " 0" would still show.
		if (num != null&&!num.equals("0")) {
			int px80 = ScreenAdapter.scaleWidth(80);
			int px81 = ScreenAdapter.scaleHeight(81);
			rect.left = 0;
			rect.top = 0;
			rect.right = rect.left+px80;
			rect.bottom = rect.top+px81;
			// "up_tp.png" is requested at construction, so the badge appears once it has loaded.
			Bitmap up_tp = cache.getBitmap("up_tp.png");
			if (up_tp != null) {
				canvas.drawBitmap(up_tp, null, rect, null);
				paint.setTextSize(ScreenAdapter.scaleMin(30));
				int fontWidth =  (int) paint.measureText(num);
				// The count is centred in the scaleWidth(80) badge, then shifted scaleWidth(10)
				// left. Its baseline sits scaleHeight(5) above the badge's middle.
				int x = rect.left + (px80-fontWidth)/2-ScreenAdapter.scaleWidth(10);
				int y = rect.top + px81/2-ScreenAdapter.scaleHeight(5);
				canvas.drawText(num, x, y, paint);
			}
		}
		
		
		Bitmap up_sx = cache.getBitmap("up_sx.png");
		// Drawn after the count badge into the same corner, so a new item's marker covers any
		// count.
		if (up_sx != null&&is_new) {
			
			int px80 = ScreenAdapter.scaleWidth(80);
			int px81 = ScreenAdapter.scaleHeight(81);
			rect.left = 0;
			rect.top = 0;
			rect.right = rect.left+px80;
			rect.bottom = rect.top+px81;
			canvas.drawBitmap(up_sx, null, rect, null);
		}
		
	}

	public void setBack(String _back) {
		back = _back;
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(back, this));
	}

	public void setIcon(String _icon) {
		icon = _icon;
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(icon, this));
	}

	public void setName(String _name) {
		name = _name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
		super.postInvalidate();
	}

	public void setNew(boolean is_new) {
		// Unlike setNum, this does not invalidate.
		this.is_new = is_new;
	}
}
