/*
 * A non-interactive row view that shows a name on the left and an IP string on the right, in white
 * text at scaled size 36 on one baseline, above a thin line drawn from the PNG_DNS_IP_BJ image.
 * The constructor queues an image request with this view as listener. When imageLoaged is called
 * it posts a redraw, so onDraw looks the bitmap up in the cache again. While the bitmap is
 * missing, only the text is drawn.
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

public class DNSItem1 extends View implements ImageLoadListener {

	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
		    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Rect dst = new Rect();
	private Paint paint;

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		
		Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(DNSActivity.PNG_DNS_IP_BJ);
		if (bm != null) {
			dst.left = 0;
			// The image is stretched into a strip exactly 2 pixels high at the bottom edge; in a
			// 100-pixel-tall view it covers rows 98 and 99.
			dst.top = super.getHeight() - 2;
			dst.right = super.getWidth();
			dst.bottom = dst.top + 2;

			canvas.drawBitmap(bm, null, dst, null);
		}

		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(0xffffffff);
		paint.setTextSize(ScreenAdapter.scaleHeight(36));

		if (name1 != null) {
			canvas.drawText(name1, ScreenAdapter.scaleWidth(50), ScreenAdapter.scaleHeight(64), paint);
		}
		
		if (ip1 != null) {
			// x is the width minus the scaled 50 margin minus the measured text width, so the text
			// ends 50 scaled units from the right edge.
			canvas.drawText(ip1, super.getWidth() - ScreenAdapter.scaleWidth(50) - paint.measureText(ip1),
					ScreenAdapter.scaleHeight(64), paint);
		}

	}
	
	
	private String name1;
	
	private String ip1;

	public DNSItem1(Context context) {
		super(context);
		paint = new Paint();
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest(DNSActivity.PNG_DNS_IP_BJ, this));
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}


	public String getIp1() {
		return ip1;
	}

	public void setIp1(String ip1) {
		this.ip1 = ip1;
	}

	/**
	 * postInvalidate can be called from any thread and queues the redraw on the UI thread.
	 */
	public void imageLoaged() {
		super.postInvalidate();
	}
}
