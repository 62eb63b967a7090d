/*
 * View that fills itself with a translucent ARGB color and can draw a cached image over it,
 * stretched to its size. The fill starts at alpha 200 with each channel at 1, and every setter
 * only stores a value without redrawing.
 */
package com.selrirex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.selrirex.cache.ImageCache2;

public class ColorOverlayView extends View {
	protected Rect dstRect;
	private Paint paint;
	private int alpha, red, green, blue;
	private String imageName;

	public ColorOverlayView(Context context) {
		super(context);
		dstRect = new Rect();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		alpha = 200;
		red = 1;
		green = 1;
		blue = 1;
	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = super.getWidth();
		dstRect.bottom = super.getHeight();
		// drawARGB fills the whole clip, so clipping keeps the fill inside this view's bounds.
		canvas.clipRect(dstRect);
		canvas.drawARGB(alpha, red, green, blue);
		if (imageName != null) {
			Bitmap bitmap = ImageCache2.getBitmap(imageName);
			if (bitmap != null)
				canvas.drawBitmap(bitmap, null, dstRect, null);
		}

	}

	public void setImg(String url) {
		this.imageName = url;
	}
	
	/**
	 * The returned rect is the live one; onDraw rewrites its coordinates on each draw, also after
	 * setDst replaces it.
	 */
	public Rect getDst() {
		return dstRect;
	}

	public void setDst(Rect dst) {
		this.dstRect = dst;
	}

	/**
	 * setAlpha(int) below is an overload of View.setAlpha(float) and changes only the fill's
	 * alpha, not the view's opacity.
	 */
	public int getAlpha1() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getcR() {
		return red;
	}

	public void setcR(int red) {
		this.red = red;
	}

	public int getcG() {
		return green;
	}

	public void setcG(int green) {
		this.green = green;
	}

	public int getcB() {
		return blue;
	}

	public void setcB(int blue) {
		this.blue = blue;
	}

	public String getImg() {
		return imageName;
	}
	
	

}
