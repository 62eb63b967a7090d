/*
 * A text label drawn on the canvas. An optional background image from the current screen's cache
 * is stretched over the view, then a single line of text is drawn at marginLeft near the vertical
 * centre. setBack queues the image through the current screen with this label as listener, and
 * imageLoaged redraws it when the image arrives. The other setters only store values and do not
 * redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import base.event.ImageLoadListener;
import base.main.MainActivity;
import base.model.ImageRequest;

public class Label extends View implements ImageLoadListener {

	private String text;
	private int color = Color.WHITE;
	private Typeface font = Typeface.DEFAULT;
	/**
	 * Passed to Paint.setTextSize, so it is in pixels, not sp.
	 */
	private int size = 18;
	
	private String back;
	private int marginLeft;
	
	private Paint paint = new Paint();
	/**
	 * Set on the canvas at each draw to turn on anti-aliasing and bitmap filtering, smoothing the
	 * scaled background and the text.
	 */
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	private Rect dst = new Rect();
	
	public Label(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		if(back!=null){
			
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(back);
			if(b!=null){
				dst.left = 0;
				dst.top = 0;
				dst.right = super.getWidth();
				dst.bottom = super.getHeight();
				
				canvas.drawBitmap(b, null, dst, null);
			}
		}
		
		if(text!=null){
			paint.setColor(color);
			paint.setTypeface(font);
			paint.setTextSize(size);
			
			// ascent is negative, so the offset is (|ascent| + |descent|) / 2 - 2, e.g. ascent
			// -14, descent 4 and height 40 give 20 + 9 - 2 = 27.
			canvas.drawText(text, 
					marginLeft, 
					super.getHeight()/2 + (Math.abs(paint.ascent() - Math.abs(paint.descent()))/2.0f - 2.0f), 
					paint);
		}
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Typeface getFont() {
		return font;
	}

	public void setFont(Typeface font) {
		this.font = font;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
		// A current screen must exist, since the image is queued through it.
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(back, this));
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	@Override
	public void imageLoaged() {
		super.postInvalidate();
	}
	
	
}
