/*
 * A menu row that draws an optional icon followed by its name, with the pair centred horizontally
 * and the text centred vertically. Text is opaque white when the row is focused or highlighted,
 * otherwise translucent. setIcon stores the icon's unscaled size and queues it through the current
 * screen. name must be set before drawing, since measureText is called with it.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.main.MainActivity;
import base.model.ImageRequest;

public class ListMenuItem extends Tile {
	private Paint paint = new Paint();
	private String name;
	private String url;
	private boolean hightLight;
	
	private String icon;
	private int iw;
	private int ih;

	private Rect dst = new Rect();
	
	public ListMenuItem(Context context) {
		super(context);
		paint.setTextSize(ScreenAdapter.scaleMin(40));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(super.isFocuzed()){
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
		}else{
			if(hightLight){
				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
			}else{
				paint.setColor(0x66ffffff);
				paint.setAlpha(102);
			}
		}
		
		// Icon and text are centred together horizontally
		int w = (icon!=null?(ScreenAdapter.scaleMin(iw) + ScreenAdapter.scaleWidth(40)):0) + (int)paint.measureText(name);
		int x = (super.getWidth() - w)/2;
		int y = 0;
		int cy = super.getHeight()/2;
		if(icon!=null){
			Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(icon);
			if(b!=null){
				dst.left = x;
				dst.top = (super.getHeight() - ScreenAdapter.scaleMin(ih))/2;
				dst.right = dst.left + ScreenAdapter.scaleMin(iw);
				dst.bottom = dst.top + ScreenAdapter.scaleMin(ih);
				// Passing paint lets the unfocused alpha dim the icon as well.
				canvas.drawBitmap(b, null, dst, paint);
			}
		}
			
		// dst keeps its value between draws: it starts at 0, so text without an icon stays at x,
		// while once an icon has been drawn the text follows its right edge.
		if(dst.right>0){
			x = dst.right + ScreenAdapter.scaleWidth(40);
		}
	
		float cy2 = cy - Math.abs(paint.descent());
		float cy3 = (Math.abs(paint.ascent()) + Math.abs(paint.descent()))/2.0f;
		// This equals cy + (|ascent| - |descent|) / 2, which centres the glyph box on cy, e.g.
		// ascent 30, descent 8 and cy 40 give 51.
		y = (int)(cy2 + cy3);
		canvas.drawText(name, x, y, paint);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isHightLight() {
		return hightLight;
	}

	public void setHightLight(boolean hightLight) {
		this.hightLight = hightLight;
	}
	
	public void setIcon(String icon, int w, int h){
		// w and h are unscaled; onDraw scales them with scaleMin, and nothing here triggers a
		// redraw.
		this.icon = icon;
		this.iw = w;
		this.ih = h;
		
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(icon, this));
	}

}
