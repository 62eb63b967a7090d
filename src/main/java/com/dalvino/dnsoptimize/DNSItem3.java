/*
 * A centered-label row view that draws the name in gray text at scaled size 36 above a 2-pixel
 * strip stretched from the PNG_DNS_L image along the bottom edge. The constructor queues an image
 * request with this view as listener. imageLoaged posts a redraw so the strip appears once the
 * image is cached. The name is set through setName1.
 */
package com.dalvino.dnsoptimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import base.device.ScreenAdapter;
import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.main.MainActivity;

public class DNSItem3 extends View implements ImageLoadListener {

	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
		    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Rect dst = new Rect();
	private Paint paint;

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		
		Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(DNSActivity.PNG_DNS_L);
		if (bm != null) {
			dst.left = 0;
			dst.top = super.getHeight() - 2;
			dst.right = super.getWidth();
			dst.bottom = dst.top + 2;

			canvas.drawBitmap(bm, null, dst, null);
		}

		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(0xffacacac);
		paint.setTextSize(ScreenAdapter.scaleHeight(36));

		if (name != null) {
			// Centering: x = (width - textWidth) / 2; a 120-pixel text in a 400-pixel view starts
			// at 140.
			int x = (int) paint.measureText(name);
			// Adding half the ascent centers the glyphs; with a height of 100 and an ascent of -36
			// the baseline is 50 + 18 = 68.
			canvas.drawText(name, (super.getWidth()-x)/2, super.getHeight() / 2 + Math.abs(paint.ascent()) / 2, paint);
		}
		

	}
	
	
	private String name;

	public DNSItem3(Context context) {
		super(context);
		paint = new Paint();
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(DNSActivity.PNG_DNS_L, this));
	}

	public String getName() {
		return name;
	}

	public void setName1(String name) {
		this.name = name;
	}


	public void imageLoaged() {
		super.postInvalidate();
	}
}
