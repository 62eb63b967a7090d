/*
 * Draws a tab tile: a focus background while focused, a centred icon, a white centred label below
 * it and, optionally, a small badge with a number. Images are requested from the screen when their
 * names are set and are read from its image cache on each draw, so any part whose bitmap is not
 * yet cached is simply skipped.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.screen.BaseScreen;

public class HomeWatchTabTile extends Tile {
	private Rect dst=new Rect();
	private BaseScreen scr;
	private String icon;
	private String label;
	private Paint paint=new Paint();
	private boolean isDot;
	private int num;
	public HomeWatchTabTile(Context context,BaseScreen scr) {
		super(context);
		this.scr=scr;
		scr.addCommonImage(new ImageRequest("home_watch_icon_focus.png", this));
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Clips all drawing to the view's own bounds.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		
		dst.left=0;
		dst.top=0;
		dst.right=getWidth();
		dst.bottom=getHeight();
		if (isFocuzed()) {
			Bitmap bitmap = scr.getImageCache().getBitmap("home_watch_icon_focus.png");
			if (bitmap!=null) {
				canvas.drawBitmap(bitmap, null, dst, null);
			}
		}
		//icon
		if (icon!=null) {
			Bitmap bitmap = scr.getImageCache().getBitmap(icon);
			if (bitmap!=null) {
				dst.left=(getWidth()-ScreenAdapter.scaleMin(118))/2;
				dst.right=dst.left+ScreenAdapter.scaleMin(118);
				dst.top=ScreenAdapter.scaleHeight(60);
				dst.bottom=dst.top+ScreenAdapter.scaleMin(118);
				canvas.drawBitmap(bitmap, null, dst, null);
			}
			
		}
		
		//label
		if (label!=null) {
			paint.setTextSize(ScreenAdapter.scaleMin(38));
			paint.setColor(Color.WHITE);
			
			float measureText = paint.measureText(label);
			int sx = (int)((getWidth()-measureText)/2);
			int sy = ScreenAdapter.scaleHeight(195);
			canvas.drawText(label, sx, sy+Math.abs(paint.ascent()), paint);
			
			
		}
		if (isDot) {
			Bitmap bitmap = scr.getImageCache().getBitmap("home_watch_dot.png");
			if (bitmap!=null) {
				// The badge starts at the dst.right left over from the icon step, so it sits just
				// right of the icon. With no icon drawn, dst still spans the whole view and the
				// badge starts at its right edge.
				dst.left=dst.right;
				dst.top=ScreenAdapter.scaleHeight(60);
				dst.right=dst.left+ScreenAdapter.scaleMin(40);
				dst.bottom=dst.top+ScreenAdapter.scaleMin(40);
				canvas.drawBitmap(bitmap, null, dst, null);
				String s1=String.valueOf(num);
				paint.setTextSize(ScreenAdapter.scaleHeight(30));
				paint.setColor(Color.WHITE);
				float measureText = paint.measureText(s1);
				float x=dst.left + ((dst.right-dst.left)/2)-measureText/2;
				// Vertical centring uses a fixed 35-unit text height rather than the measured one,
				// then adds |ascent| to turn that top position into a baseline.
				float y=dst.top + ((dst.bottom-dst.top)/2)-ScreenAdapter.scaleHeight(35)/2;
				canvas.drawText(s1, x, y+Math.abs(paint.ascent()), paint);
			}
			
		}
		
		
	}
	public void setIconAndLabel(String icon, String label) {
		this.icon = icon;
		this.label = label;
		if (this.icon!=null) {
			// The icon is queued through addImage with 0 as the first argument, while the fixed
			// images go through addCommonImage.
			scr.addImage(0, new ImageRequest(this.icon, this));
		}
	}
	public boolean isDot() {
		return isDot;
	}
	/**
	 * The badge image is requested only when a badge is turned on; num is drawn exactly as given.
	 */
	public void setDot(boolean isDot,int num) {
		this.isDot = isDot;
		this.num=num;
		if (isDot) {
			scr.addCommonImage(new ImageRequest("home_watch_dot.png", this));
		}
	}
	
}
