/*
 * Draws a management tile: a full-size background, a centred icon, the name and a fixed caption
 * line, all in white text. setBack and setIcon store image keys and register them with the current
 * screen under this tile's image index. onDraw then looks the bitmaps up in that screen's image
 * cache and skips any layer not yet loaded.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

public class GuanliAppTile extends Tile{
	private Rect rect = new Rect();
	private Paint paint = new Paint();
	private String name;
	private String icon;
	private String back;
	

	public GuanliAppTile(Context context) {
		super(context);
		// The colour is set once here; onDraw changes only the text size.
		paint.setColor(Color.WHITE);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		rect.left=0;
		rect.top=0;
		rect.right=super.getWidth();
		rect.bottom=super.getHeight();
		Bitmap back_b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(back);
		if(back_b!=null){
			 canvas.drawBitmap(back_b, null, rect, null);
		}
				
		int px253 = ScreenAdapter.scaleWidth(253);
		int px191 = ScreenAdapter.scaleHeight(191);
		// The icon box is scaleWidth(253) by scaleHeight(191), centred horizontally and starting
		// scaleHeight(80) down.
		rect.left = (super.getWidth()-px253)/2;
		rect.top = ScreenAdapter.scaleHeight(80);
		rect.right = rect.left+px253;
		rect.bottom = rect.top+px191;
		Bitmap icon_b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(icon);
		if(icon_b!=null){
			 canvas.drawBitmap(icon_b, null, rect, null);
		}
		
		if(name!=null){
			paint.setTextSize(ScreenAdapter.scaleMin(46));
			int fontWidth =  (int) paint.measureText(name);
			int x = (super.getWidth() - fontWidth)/2;
			// Adding |ascent| turns the baseline offset into a top edge, so the text's top sits at
			// scaleHeight(355).
			int y = ScreenAdapter.scaleHeight(355)+(int)Math.abs(paint.ascent());
			canvas.drawText(name, x, y, paint);
		}
		
		paint.setTextSize(ScreenAdapter.scaleMin(32));
		
		// The caption is the same literal for every tile and does not come from any setter.
		String txt = "共有17个应用";
		int fontWidth =  (int) paint.measureText(txt);
		int x = (super.getWidth() - fontWidth)/2;
		int y = ScreenAdapter.scaleHeight(426)+(int)Math.abs(paint.ascent());
		canvas.drawText(txt, x, y, paint);
	}
	
	
	public void setBack(String _back) {
		back = _back;
		MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest(back, this));
	}
	public void setIcon(String _icon) {
		icon =_icon;
		MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest(icon, this));
	}
	public void setName(String _name) {
		// Takes effect on the next draw; this setter does not invalidate.
		name = _name;
	}
	
	
}
