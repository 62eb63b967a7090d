/*
 * Draws a bitmap stretched over the whole view using the BaseScreen passed in: a named image from
 * that screen's cache, else a directly set bitmap, else the default image. The screen calls
 * imageLoaged when a requested image arrives, which redraws the view and calls the optional
 * Complete listener with null.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.screen.BaseScreen;

import com.dalvino.download.Complete;

public class Image2 extends View implements ImageLoadListener{
	protected Rect dst=new Rect();
	protected PaintFlagsDrawFilter pfd;
	private String img;
	private Complete completeListener;
	private BaseScreen scr;
	private String def;
	private Bitmap image;
	
	
	public Image2(Context context,BaseScreen scr) {
		super(context);
		pfd=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		this.scr=scr;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.setDrawFilter(pfd);
		
		dst.left=0;
		dst.top=0;
		dst.right=getWidth();
		dst.bottom=getHeight();
		
		boolean drawBp=false;
		if (img != null) {
			Bitmap bitmap = scr.getImageCache().getBitmap(img);
			if (bitmap!=null) {
				canvas.drawBitmap(bitmap, null, dst, null);
				drawBp=true;
			}
		} else if (image!=null) {
			canvas.drawBitmap(image, null, dst, null);
			drawBp=true;
		}
		// Reached when img is set but not yet cached, or when neither img nor a bitmap has been
		// set.
		if (!drawBp) {
			Bitmap bitmap = scr.getImageCache().getBitmap(def);
			if (bitmap!=null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
		}
	}
	
	public void setImg(String img,int i) {
		this.img = img;
		scr.addImage(i, new ImageRequest(img, this));
	}
	/**
	 * Stores the bitmap without requesting a redraw. It shows on the next draw, and only while img
	 * is null.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public String getImg() {
		return img;
	}
	public void setCom(Complete completeListener) {
		this.completeListener = completeListener;
		
	}
	@Override
	public void imageLoaged() {
		super.postInvalidate();		
		if (completeListener!=null) {
			completeListener.complete(null);
		}
	}
	public void setDef(String def) {
		this.def = def;
		this.scr.addCommonImage(new ImageRequest(def, this));
	}
}
