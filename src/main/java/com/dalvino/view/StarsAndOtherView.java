/*
 * Draws a five-slot star rating along the bottom edge of the view, then badge segments to its
 * right: an optional badge with a label when guan is set, a second badge with a label that is
 * always drawn, and an optional third badge followed by the good text. The single Rect dst works
 * as a left-to-right cursor, and each segment starts with a one-pixel divider image and then moves
 * dst.left past what it drew. Images are decoded from classpath resources on every draw, and the
 * setters only store values, so a redraw has to be requested separately, for example through
 * imageLoaged.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.ImageLoadListener;

public class StarsAndOtherView extends View implements ImageLoadListener {
	/**
	 * Reused for every bitmap in onDraw; its left edge carries over from segment to segment, so
	 * all four edges are reset at the start of each draw.
	 */
	private	Rect dst = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * The row is picked by AppConfig.errorCount, which must be 0 or 1; column 0 labels the
	 * optional first badge and column 1 labels the badge that is always shown.
	 */
	private String[][] lang={{"官方认证","安全认证"},{"官方認證","安全認證"}};
	private String good;
	private boolean guan;
	/**
	 * Counted in half stars, so 10 fills all five slots.
	 */
	private int star;
	/**
	 * Static, and holds the default color for instances built without a color.
	 */
	private static int mFontColor=0xFFB0B0B0;
	private Paint paint = new Paint();
	/**
	 * Colour and text size are fixed here; onDraw never changes the paint.
	 */
	public StarsAndOtherView(Context context,int FontColor) {
		super(context);
		paint.setColor(FontColor);
		paint.setTextSize(ScreenAdapter.scaleHeight(32));
	}
	
	public StarsAndOtherView(Context context) {
		this(context,mFontColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		dst.left = 0;
		// Stars sit on the bottom edge of the view.
		dst.top = super.getHeight() - ScreenAdapter.scaleHeight(45);
		dst.right = dst.left + ScreenAdapter.scaleHeight(45);
		dst.bottom = super.getHeight();
		Bitmap bitmap=decodeAsset("/assets/image/star1.png");
		// Example: star 7 gives k = 3 full stars, then one half star that raises k to 4, then one
		// empty slot. Values above 10 draw more than five full stars and no empty ones.
		int k=star / 2;
		for (int i = 0; i < k; i++) {
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, dst, null);
				}
				// The cursor advances even when the image is missing, so the row keeps its width.
				dst.left = dst.left + ScreenAdapter.scaleHeight(45);
				dst.right = dst.left + ScreenAdapter.scaleHeight(45);
		}
		if (star % 2 > 0) {
			bitmap = decodeAsset("/assets/image/star3.png");
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
			dst.left = dst.left + ScreenAdapter.scaleHeight(45);
			dst.right = dst.left + ScreenAdapter.scaleHeight(45);
			k++;
		} 
		bitmap = decodeAsset("/assets/image/star2.png");
		for (int i = k; i < 5; i++) {
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, dst, null);
				}
				dst.left = dst.left + ScreenAdapter.scaleHeight(45);
				dst.right = dst.left + ScreenAdapter.scaleHeight(45);
		}
		if (guan) {
			// The divider is 1 px wide and keeps the star row's top and bottom; the offsets 15 and
			// 16 are raw pixels, not scaled.
			dst.left = dst.left+15;
			bitmap=decodeAsset("/assets/image/vl.png");
			dst.right=dst.left+1;
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
			dst.left=dst.left+16;
			dst.right=dst.left+ScreenAdapter.scaleHeight(40);
			dst.top=super.getHeight() - ScreenAdapter.scaleHeight(40);
			// The badge is a 40-unit square flush with the bottom; afterwards the cursor skips 50
			// units plus 5 px, which leaves a gap before the label.
			dst.bottom=dst.top+ScreenAdapter.scaleHeight(40);
			bitmap=decodeAsset("/assets/image/attes_v.png");
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
			dst.left = dst.left + ScreenAdapter.scaleHeight(50)+5;
			String cpudes = lang[AppConfig.errorCount][0];
			// The baseline is the view height minus the font descent, plus 4 px; the cursor then
			// moves past the measured text width.
			canvas.drawText(cpudes, dst.left, super.getHeight() - Math.abs(paint.descent()) + 4, paint);
			dst.left += paint.measureText(cpudes) + 5;
		}
		dst.left = dst.left+15;
		Bitmap bitmap_v=decodeAsset("/assets/image/vl.png");
		dst.right=dst.left+1;
		if (bitmap_v != null) {
			canvas.drawBitmap(bitmap_v, null, dst, null);
		}
		dst.left=dst.left+16;
		dst.right=dst.left+ScreenAdapter.scaleHeight(40);
		dst.top=super.getHeight() - ScreenAdapter.scaleHeight(40);
		dst.bottom=dst.top+ScreenAdapter.scaleHeight(40);
		Bitmap attes_w=decodeAsset("/assets/image/attes_s.png");
		if (attes_w != null) {
			canvas.drawBitmap(attes_w, null, dst, null);
		}
		dst.left = dst.left + ScreenAdapter.scaleHeight(50)+5;
		String cpudes = lang[AppConfig.errorCount][1];
		canvas.drawText(cpudes, dst.left, super.getHeight() - Math.abs(paint.descent()) + 4, paint);
		dst.left += paint.measureText(cpudes) + 5;
			// A null good hides the whole third segment.
			if(good!=null)
		   {
			      dst.left = dst.left+15;
				   bitmap_v=decodeAsset("/assets/image/vl.png");
				   dst.right=dst.left+1;
				   if (bitmap_v != null) {
					 canvas.drawBitmap(bitmap_v, null, dst, null);
					 }
					dst.left=dst.left+16;
					dst.right=dst.left+ScreenAdapter.scaleHeight(40);
					dst.top=super.getHeight() - ScreenAdapter.scaleHeight(40);
					dst.bottom=dst.top+ScreenAdapter.scaleHeight(40);
				    Bitmap	bitmap3=decodeAsset("/assets/image/zhan2.png");
				    if (bitmap3 != null) {
						canvas.drawBitmap(bitmap3, null, dst, null);
					 }
				    dst.left = dst.left + ScreenAdapter.scaleHeight(50)+5;
				    cpudes = good;
					canvas.drawText(cpudes, dst.left, super.getHeight() - Math.abs(paint.descent()) + 4, paint);
		   }
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int size) {
		this.star = size;
	}

	@Override
	public void imageLoaged() {
		postInvalidate();
	}

	public boolean isGuan() {
		return guan;
	}

	/**
	 * Class.getResourceAsStream treats the leading slash as the classpath root. Returns null when
	 * the resource is absent or cannot be decoded, and always closes the stream, ignoring errors
	 * on close.
	 */
	private Bitmap decodeAsset(String path) {
		InputStream is = getClass().getResourceAsStream(path);
		if (is == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public void setGuan(boolean guan) {
		this.guan = guan;
	}
}
