/*
 * Draws one download entry as a custom view: the app icon in a square as tall as the view, the
 * first five characters of its name, and, once a total length is known, a two-image progress bar
 * with a percentage at the right edge. setPn looks the package up through the download DAO to fill
 * the name, icon, current length and total length, and then shows or hides the view. setNow pushes
 * later progress updates. Visibility changes go through runOnUiThread and redraws through
 * postInvalidate, so these changes reach the UI thread even when the setters run elsewhere.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.event.ImageLoadListener;
import base.device.ScreenAdapter;

import com.dalvino.download.me.database.DownloadApkEntity;
import com.dalvino.download.me.database.DownloadApkEntityDao;

import java.util.List;

public class DownStatus extends View implements ImageLoadListener {
	/**
	 * Total length taken from the DAO. The bar and the percentage are drawn only while it is
	 * positive, which also keeps the division by it in onDraw from dividing by zero.
	 */
	private long max;

	private long now;

	private Rect dst = new Rect();
	private Rect src = new Rect();

	private Paint paint;

	private String image;

	private String name;

	private String pn;

	protected DownloadApkEntityDao dao;

	public DownStatus(Context context) {
		super(context);
		dao = new DownloadApkEntityDao(context);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(ScreenAdapter.scaleMin(24));
		// Both progress-bar images are requested here with this view as listener, so imageLoaged
		// redraws once they arrive.
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("d_p_1.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("d_p_2.png", this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			dst.left = 0;
			dst.top = 0;
			// The icon is scaled into a square whose side equals the view height.
			dst.right = super.getHeight();
			dst.bottom = super.getHeight();
			Bitmap bi = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(image);
			if (bi != null) {
				canvas.drawBitmap(bi, null, dst, null);
			}
		}
		// Name and bar start 10 scaled pixels to the right of the icon square.
		int left = super.getHeight() + ScreenAdapter.scaleWidth(10);
		String name = this.name;
		if (name != null) {
			if (name.length() > 5) {
				String sub = name.substring(0, 5);
				// A baseline of -ascent places the top of the text at the top edge of the view.
				canvas.drawText(sub, left, -paint.ascent(), paint);
			} else {
				canvas.drawText(name, left, -paint.ascent(), paint);
			}
		}

		if (max > 0) {
			Bitmap bi = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap("d_p_1.png");
			dst.left = left;
			dst.top = super.getHeight() - ScreenAdapter.scaleMin(16);
			dst.right = dst.left + ScreenAdapter.scaleMin(240);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(16);
			if (bi != null)
				canvas.drawBitmap(bi, null, dst, null);

			// Fraction done. For example, now 50 and max 200 give 0.25, so the filled bar is a
			// quarter of scaleMin(240) wide and the label reads 25%.
			float p = (float) now / max;

			bi = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap("d_p_2.png");
			dst.left = left;
			dst.top = super.getHeight() - ScreenAdapter.scaleMin(16);
			dst.right = dst.left + (int) (ScreenAdapter.scaleMin(240) * p);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(16);

			src.left = 0;
			src.top = 0;
			// The filled image is cropped from its source by the same fraction: with the numbers
			// above, 295 * 50 / 200 = 73.75, truncated to 73 pixels wide and 20 high.
			src.right = (int) (295.00f * now / max);
			src.bottom = 20;

			if (bi != null)
				canvas.drawBitmap(bi, src, dst, null);

			String perStr = ((int) (p * 100)) + "%";
			// The percentage is right-aligned by subtracting its measured width from the view
			// width.
			int per = (int) paint.measureText(perStr);
			canvas.drawText(perStr, super.getWidth() - per, -paint.ascent(),
					paint);
		}

	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		if (pn == null) {
			name = null;
			image = null;
			now = 0;
			max = 0;
			this.pn = null;
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setVisibility(View.INVISIBLE);
				}
			});
		} else {
			// Passing the package already shown returns at once, so repeated calls do not query
			// the DAO again.
			if (pn.equals(this.pn)) {
				return;
			}
			int state = dao.queryState("packName", pn);
			// States -1 and 2 clear the fields and hide the row, like the null branch.
			if (state == -1 || state == 2) {
				name = null;
				image = null;
				now = 0;
				max = 0;
				this.pn = null;
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setVisibility(View.INVISIBLE);
					}
				});
				return;
			}
			this.pn = pn;
			now = dao.getCurrentDownloadFileLength("packName", pn);
			max = dao.getFileLength("packName", pn);
			// Only the first matching row supplies the name and the icon.
			List<DownloadApkEntity> le = dao.queryForEq("packName", pn);
			if (le.size() > 0) {
				DownloadApkEntity ae = le.get(0);
				name = ae.getName();
				image = ae.getIcon();
				// The icon is requested with this view as listener, so the row redraws when the
				// bitmap is loaded.
				MainActivity.getInstance().getCurScr()
						.addImage(0, new ImageRequest(image, this));
			}
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setVisibility(View.VISIBLE);
					invalidate();
				}
			});
		}
	}

	public long getNow() {
		return now;
	}

	/**
	 * setNow redraws, but setMax does not, so a new max appears only at the next redraw.
	 */
	public void setNow(long now) {
		this.now = now;
		postInvalidate();
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	@Override
	public void imageLoaged() {
		postInvalidate();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// When the window becomes visible again, the stored package state is checked once more, so
		// a download that reached state -1 or 2 while hidden clears the row. This callback runs on
		// the UI thread, so visibility is set directly.
		if (visibility == View.VISIBLE) {
			if (pn == null) {
				return;
			} else {
				int state = dao.queryState("packName", pn);
				if (state == -1 || state == 2) {
					name = null;
					image = null;
					now = 0;
					max = 0;
					this.pn = null;
					setVisibility(View.INVISIBLE);

				}
			}
		}
	}

}
