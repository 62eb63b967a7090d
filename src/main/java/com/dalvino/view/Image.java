/*
 * Draws a bitmap stretched over the whole view, choosing in order a named image, a directly set
 * bitmap and a default image. Named images come from the current screen's image cache, or from app
 * assets when no screen is current. The screen calls imageLoaged when a requested image is ready,
 * which redraws the view and notifies the optional Complete listener.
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
import base.main.MainActivity;

import com.dalvino.download.Complete;
import com.dalvino.utils.CustomUtil;

public class Image extends View implements ImageLoadListener{
	protected Rect dst=new Rect();
	protected PaintFlagsDrawFilter pfd;
	private String img;
	private Complete completeListener;
	private String def;
	private Bitmap image;
	public Image(Context context) {
		super(context);
		pfd=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		
		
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
		// A non-null img takes priority even before it has loaded: the directly set bitmap is then
		// ignored and the default is tried instead.
		if (img != null) {
			Bitmap bitmap = null;
			if (MainActivity.getInstance().getCurScr()!=null){
				bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(img);
			} else {
				bitmap = CustomUtil.getBitmapFromAsset(getContext(),img);
			}
			if (bitmap!=null) {
				canvas.drawBitmap(bitmap, null, dst, null);
				drawBp=true;
			}
		} else if (image!=null) {
			canvas.drawBitmap(image, null, dst, null);
			drawBp=true;
		}
		// fall back to the default image
		if (!drawBp && def != null) {
			Bitmap bitmap = null;
			if (MainActivity.getInstance().getCurScr()!=null){
				bitmap =  MainActivity.getInstance().getCurScr().getImageCache().getBitmap(def);
			} else {
				bitmap = CustomUtil.getBitmapFromAsset(getContext(),def);
			}
			if (bitmap!=null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
		}
	}
	public void setImg(String img) {
		// Passes -1 through as the first argument of addImage.
		setImg(img, -1);
		
	}
	public void setImg(String img,int i) {
		this.img = img;
		// With no current screen nothing is queued, and onDraw then reads the image from assets
		// instead.
		if (MainActivity.getInstance().getCurScr()!=null)
			MainActivity.getInstance().getCurScr().addImage(i, new ImageRequest(img, this));
	}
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
			// The listener always receives null.
			completeListener.complete(null);
		}
	}
	public void setDef(String def) {
		this.def = def;
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(def, this));
	}
}
