/*
 * Draws a tile with an optional full-size background image from the assets and a fixed label
 * centred over it in semi-transparent white. setImage records the asset name and registers it with
 * the current screen, and onDraw paints the image first and the label on top.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.config.AppConfig;
import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

import com.dalvino.utils.CustomUtil;

public class PaihanMore extends ScaleTile {

	private String image;
	private Rect dst = new Rect();
	private final String[] name = { "更多排行", "更多排行" };
	private Paint paint = new Paint();

	public PaihanMore(Context context) {
		super(context);
		paint.setTextSize(ScreenAdapter.scaleMin(32));
		paint.setColor(0x99ffffff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null && MainActivity.getInstance().getCurScr() != null) {
			Bitmap im = CustomUtil.getBitmapFromAsset(getContext(), image, true);
			if (im != null) {
				dst.left = 0;
				dst.top = 0;
				dst.right = super.getWidth();
				dst.bottom = super.getHeight();
				canvas.drawBitmap(im, null, dst, null);
			}
		}
		// The label array has two entries, so AppConfig.errorCount must be 0 or 1 here; nx centres
		// the measured text horizontally.
		int nx = (super.getWidth() - (int) paint.measureText(name[AppConfig.errorCount])) / 2;
		// Places the baseline so the text box is centred vertically: with height 100, ascent 30
		// and descent 8 this gives 50 + 30 - 19 = 61, so the glyphs span 31 to 69.
		int ny = super.getHeight()
				/ 2
				+ (int) Math.abs(paint.ascent())
				- (int) (Math.abs(paint.ascent()) + Math.abs(paint.descent()))
				/ 2;
		canvas.drawText(name[AppConfig.errorCount], nx, ny, paint);
	}

	public void setImage(String image) {
		this.image = image;
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(image, this));
	}

}
