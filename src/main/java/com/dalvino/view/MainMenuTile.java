/*
 * Draws a menu tile from images held by the current screen. The constructor registers the icon and
 * background names with that screen's common images, and onDraw later looks both up in its image
 * cache. It paints the background stretched to the tile, then a centered icon, then a centered
 * white name label, and skips any bitmap the cache does not yet hold for that frame.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

public class MainMenuTile extends Tile
{

	private String	mIcon;
	private String	mBg;
	private String	mName;

	@SuppressLint("ClickableViewAccessibility")
	public MainMenuTile(Context context, String bg, String icon, String name)
	{
		super(context);
		mIcon = icon;
		mBg = bg;
		mName = name;
		// Registered under the same names that onDraw later passes to getImageCache().getBitmap.
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(mIcon, this));
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(mBg, this));
	}

	private Rect		dst		= new Rect();
	private Paint		paint	= new Paint();

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();

		Bitmap bimg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(mBg);
		if (bimg != null)
		{
			canvas.drawBitmap(bimg, null, dst, null);
		}

		if (mIcon != null)
		{
			// The icon is a scaleMin(102) square centered horizontally; at width 300 and scale 1
			// it spans 99 to 201.
			dst.left = (super.getWidth() - ScreenAdapter.scaleMin(102)) / 2;
			dst.top = ScreenAdapter.scaleHeight(14);
			dst.right = dst.left + ScreenAdapter.scaleMin(102);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(102);

			bimg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(mIcon);
			if (bimg != null)
				canvas.drawBitmap(bimg, null, dst, null);
		}

		if (mName != null && mName.length() > 0)
		{
			paint.setColor(0xffffffff);
			paint.setTextSize(ScreenAdapter.scaleMin(32));
			int w = (int) paint.measureText(mName);
			int x = (super.getWidth() - w) / 2;
			int y = ScreenAdapter.scaleHeight(148);
			canvas.drawText(mName, x, y, paint);
		}
	}
}
