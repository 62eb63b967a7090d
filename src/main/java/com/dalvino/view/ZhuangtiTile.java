/*
 * Draws a card for one app in a topic list. setData copies the topic's fields, requests the
 * background and star assets, and loads the app icon asynchronously. onDraw paints the background,
 * the icon, the title, a size and download-count line, and a five-slot star rating. When the title
 * is wider than its area and the tile is focused, onDraw scrolls two copies of the title
 * leftwards, and startupdate runs a thread that keeps posting redraws every 100 ms while focus
 * lasts. One dst rect is reused for every drawing step and is handed to subclasses through getDst.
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
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.utils.CustomUtil;

public class ZhuangtiTile extends Tile {
	private String num;
	private String size;
	private String url;
	private String name = "aaaaaa";
	private Bitmap iconBitmap;
	private String pn;
	private String icon;
	private Rect dst = new Rect();

	/**
	 * Score in half-star units: onDraw draws star / 2 full stars, one half star if star is odd,
	 * and empty stars up to five slots in all; for example, 7 gives 3 full, 1 half and 1 empty.
	 */
	private int star;

	private Paint paint = new Paint();

	private Context context;

	public ZhuangtiTile(Context context) {
		super(context);
	}

	public void setData(ChoiceTopicDetailBean.ChoiceTopicDetail topic) {
		try {
			MainActivity.getInstance().getCurScr()
					.addCommonImage(new ImageRequest("liebiao_star1.png", this));
			MainActivity.getInstance().getCurScr()
					.addCommonImage(new ImageRequest("liebiao_star2.png", this));
			MainActivity.getInstance().getCurScr()
					.addCommonImage(new ImageRequest("liebiao_star3.png", this));
			MainActivity.getInstance().getCurScr()
					.addCommonImage(new ImageRequest("zt_b.png", this));
			pn = topic.packname;
			name = topic.apptitle;
			num = topic.downnum;
			size = topic.appsize;
			this.url = topic.view;
			// A non-numeric score throws here, so the icon field is not set and the icon is not
			// loaded; the catch below only prints the error.
			this.star = Integer.parseInt(topic.score);
			icon = topic.appico;
			// The icon is requested at 190x190 scaled units, the same square onDraw uses; the
			// callback stores the bitmap and posts a redraw.
			ImageLoader2.getInstance().loadBitmap(icon, this, ScreenAdapter.scaleMin(190), ScreenAdapter.scaleMin(190),new BitmapCallback() {
				@Override
				public void bitmapCallBack(Bitmap bitmap) {
					iconBitmap = bitmap;
					ZhuangtiTile.this.postInvalidate();
				}
			});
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
		// The background is stretched over the whole tile.
		Bitmap b2 = CustomUtil.getBitmapFromAsset(getContext(), "zt_b.png");
		if (b2 != null) {
			canvas.drawBitmap(b2, null, dst, null);
		}
		
		if (icon != null) {
			// The icon square is centred horizontally, 42 units down, and is drawn only once its
			// bitmap has arrived.
			dst.left = (super.getWidth() - ScreenAdapter.scaleMin(190)) / 2;
			dst.top = ScreenAdapter.scaleHeight(42);
			dst.right = dst.left + ScreenAdapter.scaleMin(190);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(190);

			if (iconBitmap != null) {
				canvas.drawBitmap(iconBitmap, null, dst, null);
			}
		}
		if (name != null) {
			paint.setColor(0xffffffff);
			paint.setTextSize(ScreenAdapter.scaleMin(38));

			// l is the width left from the centred x to 28 px short of the right edge; the title
			// scrolls only when it is wider than that and the tile is focused.
			int width = (int) paint.measureText(name);
			int x = (super.getWidth() - width) / 2;
			int y = ScreenAdapter.scaleHeight(290);
			int l = super.getWidth() - x - 28;
			if (width > l && super.isFocuzed()) {

				// delay == 0 means scrolling has just started. The two copies are placed at x and
				// at x + width + 40. For the first 1000 ms they stay still; after that, each frame
				// more than 200 ms after the last step shifts both 10 px left. A copy that passes
				// x - width wraps behind the other; for example, with x 50 and width 300, x1 wraps
				// once it is below -250.
				if (delay == 0) {
					delay = System.currentTimeMillis();
					delay1 = delay;
					x1 = x;
					x2 = x + width + 40;
				} else if (System.currentTimeMillis() - delay1 <= 1000l) {
					x1 = x;
					x2 = x + width + 40;
				} else if (System.currentTimeMillis() - delay > 200
						&& super.isFocuzed()) {
					delay = System.currentTimeMillis();
					x1 -= 10;
					x2 -= 10;
					if (x1 < x - width) {
						x1 = x2 + width + 40;
					}
					if (x2 < x - width) {
						x2 = x1 + width + 40;
					}
				} else if (!super.isFocuzed()) {
					x1 = x;
					x2 = x + width + 40;
				}

				// Clips to the title area so the scrolling copies show only between x and x + l.
				canvas.save();
				Rect rect = new Rect();
				rect.left = x;
				rect.top = 0;
				rect.right = rect.left + l;
				rect.bottom = super.getHeight();
				canvas.clipRect(rect);
				canvas.drawText(name, x1, y, paint);
				canvas.drawText(name, x2, y, paint);
				canvas.restore();
				// Starts the redraw thread that keeps the scrolling moving.
				startupdate();
			} else {
				// Resetting delay makes the next scroll start again with the one-second pause.
				delay = 0;
				canvas.save();
				Rect rect = new Rect();
				rect.left = x;
				rect.top = 0;
				rect.right = rect.left + l;
				rect.bottom = super.getHeight();
				canvas.clipRect(rect);
				canvas.drawText(name, x, y, paint);
				canvas.restore();
			}
		}

		int colo = 0xffffffff;
		if (size != null && num != null) {
			String dd = size + "  |  " + num;
			// Masks the alpha to 0x99, so the size and count line is semi-transparent white.
			colo &= 0x99ffffff;
			paint.setColor(colo);

			paint.setTextSize(ScreenAdapter.scaleMin(24));
			int width = (int) paint.measureText(dd);
			int x = (super.getWidth() - width) / 2;
			int y = ScreenAdapter.scaleHeight(338);
			canvas.drawText(dd, x, y, paint);
		}

		int starsDrawn = star / 2;
		// Star slots start 100 units from the left, 353 units down; each slot advances by
		// scaleHeight(23).
		dst.left = ScreenAdapter.scaleWidth(100);
		dst.top = ScreenAdapter.scaleHeight(353);
		dst.right = dst.left + ScreenAdapter.scaleMin(23);
		dst.bottom = dst.top + ScreenAdapter.scaleMin(22);
		Bitmap bitmapStar1 = CustomUtil.getBitmapFromAsset(getContext(), "liebiao_star1.png");
		for (int a = 0; a < starsDrawn; a++) {
			if (bitmapStar1 != null) {
				canvas.drawBitmap(bitmapStar1, null, dst, null);
			}
			dst.left += ScreenAdapter.scaleHeight(23);
			dst.right = dst.left + ScreenAdapter.scaleHeight(23);

		}

		if (star % 2 > 0) {
			Bitmap halfStarBitmap = CustomUtil.getBitmapFromAsset(getContext(), "liebiao_star3.png");
			if (halfStarBitmap != null) {
				canvas.drawBitmap(halfStarBitmap, null, dst, null);
			}
			dst.left += ScreenAdapter.scaleHeight(23);
			dst.right = dst.left + ScreenAdapter.scaleHeight(23);
			starsDrawn++;
		}

		Bitmap emptyStarBitmap = CustomUtil.getBitmapFromAsset(getContext(), "liebiao_star2.png");
		// starsDrawn already counts the half star, so this fills only the remaining slots up to
		// five; a score of 10 or more leaves none.
		for (int a = starsDrawn; a < 5; a++) {
			if (emptyStarBitmap != null) {
				canvas.drawBitmap(emptyStarBitmap, null, dst, null);
			}
			dst.left += ScreenAdapter.scaleHeight(23);
			dst.right = dst.left + ScreenAdapter.scaleHeight(23);
		}

	}

	/**
	 * Scroll state: delay is the time of the last step, with 0 meaning idle; delay1 is the start
	 * time; x1 and x2 are the positions of the two title copies.
	 */
	protected long delay, delay1;
	protected int x1, x2;

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getPn() {
		return pn;
	}

	public Rect getDst() {
		return dst;
	}

	/**
	 * At most one thread runs at a time. It clears this field when focus ends and posts one last
	 * redraw, so onDraw takes the non-scrolling branch and resets delay.
	 */
	private Thread update;

	protected void startupdate() {
		if (update == null) {
			update = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (ZhuangtiTile.this.isFocuzed()) {
							ZhuangtiTile.this.postInvalidate();
							Thread.sleep(100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					update = null;
					ZhuangtiTile.this.postInvalidate();
				}
			});
			update.start();
		}
	}
}
