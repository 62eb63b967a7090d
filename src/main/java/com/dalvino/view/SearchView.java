/*
 * Draws a search navigation tile from cached images in a fixed order: a focus background when
 * focused, the search icon in a scaled square, and then nav_search stretched over the whole tile,
 * which paints on top of the others. The same paint is passed to every drawBitmap and supplies
 * alpha 255 in the focused and highlighted states. name is only stored and read back, and
 * highLight only resets the paint colour.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.main.MainActivity;
import base.device.ScreenAdapter;

public class SearchView extends Tile {

	private String name;
	private Paint paint = new Paint();

	private boolean highLight;

	private String icon = "nav_icon_search_focus.png";
	private String back = "nav_search.png";

	private Rect dst = new Rect();
	private Rect backDst = new Rect();

	private Context context;

	@SuppressLint("ClickableViewAccessibility")
	public SearchView(Context context) {
		super(context);
		this.context = context;
		paint.setTextSize(ScreenAdapter.scaleMin(40));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Every image branch checks the current screen for null before reading its image cache, so
		// drawing does not throw while no screen is set.
		if (super.isFocuzed() && MainActivity.getInstance().getCurScr() != null) {
			paint.setColor(0xffffffff);
			paint.setAlpha(255);
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap("nav_rearch_focus.png");
			if (b != null) {
				backDst.left = 0;
				backDst.top = 0;
				backDst.right = super.getWidth();
				backDst.bottom = super.getHeight();
				canvas.drawBitmap(b, null, backDst, paint);
			}
		} else if (highLight) {
			paint.setColor(0xffffffff);
			paint.setAlpha(255);
		}

		if (icon != null && MainActivity.getInstance().getCurScr() != null) {
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(icon);
			if (b != null) {
				// All four edges use scaleMin, so the icon is a square of 45 scaled units on each
				// side.
				dst.left = ScreenAdapter.scaleMin(55);
				dst.top = ScreenAdapter.scaleMin(55);
				dst.right = ScreenAdapter.scaleMin(100);
				dst.bottom = ScreenAdapter.scaleMin(100);
				canvas.drawBitmap(b, null, dst, paint);
			}
		}
		if (back != null && MainActivity.getInstance().getCurScr() != null) {
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap(back);
			if (b != null) {
				backDst.left = 0;
				backDst.top = 0;
				backDst.right = super.getWidth();
				backDst.bottom = super.getHeight();
				canvas.drawBitmap(b, null, backDst, paint);
			}
		}

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHighLight() {
		return highLight;
	}

	public void setHighLight(boolean highLight) {
		this.highLight = highLight;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			String msg = (String) super.getTag();
		}
	}

}
