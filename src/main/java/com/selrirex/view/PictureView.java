/*
 * View that draws one image stretched to its bounds, taken either from the cache by name or from a
 * Bitmap set directly. While a name is set it wins, and image is ignored even if the cache has
 * nothing for that name.
 */
package com.selrirex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.selrirex.cache.ImageCache2;

public class PictureView extends View {
	protected Rect dstRect=new Rect();
	protected PaintFlagsDrawFilter drawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);
	private String imageName;
	private Bitmap image;

	public PictureView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = super.getWidth();
		dstRect.bottom = super.getHeight();
		Bitmap bitmap;
		if(imageName!=null){
			bitmap = ImageCache2.getBitmap(imageName);
			if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, dstRect, null);
				}
		}
		else if(image!=null){
			// Reached only when no name is set.
			canvas.drawBitmap(image,null, dstRect, null);
		}

		

	}

	/**
	 * Neither setter redraws the view.
	 */
	public void setImg(String url) {
		this.imageName = url;
	}

	public void setImage(Bitmap bm) {
		this.image = bm;
	}
}
