/*
 * Paints a single resource bitmap stretched to fill the whole view, fully opaque.
 */
package com.dalvino.view.speed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;

public class BitmapBackgroundView extends BaseCanvasView {
	private Rect bounds = new Rect();
	
	public BitmapBackgroundView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int width = super.getWidth();
		final int height = super.getHeight();

		canvasPaint.setAntiAlias(true);
		canvasPaint.setAlpha(0xff);

		// The bitmap is drawn into these bounds with a null source rectangle, so the whole image
		// is scaled to the view's size rather than kept at its own.
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = width;
		bounds.bottom = height;

		Bitmap bm = ImageLoader2.loadBitmapFromResource(R.drawable.new_cs_bp);
		if (bm != null) {
			canvas.drawBitmap(bm, null, bounds, canvasPaint);
		}
	}
}
