/*
 * Layout that paints a cached bitmap, stretched over its full size, behind its children. The image
 * is looked up in ImageCache2 by name on every draw, starting as "bg.png" until setBg changes it.
 */
package com.selrirex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.selrirex.cache.ImageCache2;

public class BackgroundLayout extends RelativeLayout {
	private Rect dstRect = new Rect();
	protected PaintFlagsDrawFilter drawFilter;
	private String bgName="bg.png";

	public BackgroundLayout(Context context) {
		super(context);
		// Anti-aliasing and bitmap filtering smooth the stretched image.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		// Setting any background, even a transparent one, makes the layout draw itself, so onDraw
		// runs.
		super.setBackgroundColor(Color.TRANSPARENT);
	}

	public void onDraw(Canvas canvas) {
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = super.getWidth();
		dstRect.bottom = super.getHeight();
		canvas.setDrawFilter(drawFilter);
		Bitmap bitmap = ImageCache2.getBitmap(bgName);
		if (bitmap != null){
			// A null source rect scales the whole bitmap into dstRect.
			canvas.drawBitmap(bitmap, null, dstRect, null);
		}
		super.onDraw(canvas);
	}
	
	public void setBg(String url){
		// Takes effect at the next draw; nothing here invalidates.
		this.bgName=url;
	}
}
