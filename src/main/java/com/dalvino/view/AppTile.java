package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import base.main.MainActivity;
import base.device.ScreenAdapter;

import com.coocaa.dalvino.R;

/**
 * 应用图块
 */
public class AppTile extends BaseAppTile {

	public AppTile(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.clipRect(0,0,super.getWidth(),super.getHeight());

		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();

		Bitmap bmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.liebiao_box);
		if(bmp!=null)
			canvas.drawBitmap(bmp, null, dst, null);
		
		int startX = (super.getHeight() - ScreenAdapter.scaleMin(160)) / 2;
		//图标
		if(icon!=null){
			dst.left = startX;
			dst.top = dst.left;
			dst.right = dst.left + ScreenAdapter.scaleMin(160);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(160);
		
			canvas.drawBitmap(icon, null, dst, null);
		}
		
		int startX2 = startX + ScreenAdapter.scaleMin(170);
		//名称
		if(name!=null){
			paint.setColor(Color.WHITE);
			paint.setTextSize(ScreenAdapter.scaleMin(38));
			int maxWidth = super.getWidth() - startX2-10;
			
			int ssw = (int)paint.measureText(name);
			if(ssw>maxWidth&&super.isFocuzed()){
				int distance = 40;
				if(delay == 0){
					delay = System.currentTimeMillis();
					delay1 = delay;
					x1 = startX2;
					x2 = startX2+distance+ssw;
				}else if(System.currentTimeMillis() - delay1 <= 1000){
					x1 = 10;
					x2 = distance+ssw;
				}else if(System.currentTimeMillis() - delay<=200||!super.isFocuzed()){
					if(!super.isFocuzed()){
						x1 = startX2;
						x2 = startX2+distance+ssw;
					}
				}else{
					delay = System.currentTimeMillis();
					x1-=10;
					x2-=10;
					if(x1<startX2-ssw){
						x1 = startX2+distance+ssw;
					}
					if(x2<startX2-ssw){
						x2 = startX2+distance+ssw;
					}
				}
				
				canvas.clipRect(startX2,0,startX2+maxWidth,super.getHeight());
				canvas.drawText(name, x1, startX + Math.abs(paint.ascent()), paint);
				canvas.drawText(name, x2, startX + Math.abs(paint.ascent()), paint);
				startupdate();
			}else{
				canvas.drawText(name, startX2, startX + Math.abs(paint.ascent()), paint);
			}
		}
		//绘制其他文字
		canvas.clipRect(0,0,super.getWidth(),super.getHeight());
		paint.setTextSize(ScreenAdapter.scaleMin(24));
		paint.setColor(0x99FFFFFF);
		
		int startY = startX + ScreenAdapter.scaleHeight(60);
		//版本
		if(ver!=null){
			float value = Math.abs(paint.ascent());
			canvas.drawText(ver, startX2, startY+value, paint);
		}
		startY+=ScreenAdapter.scaleHeight(50);
		//大小
		if(size!=null){
			float value = Math.abs(paint.ascent());
			canvas.drawText(size, startX2, startY+value, paint);
		}
	}
	
	@Override
	public void copy(Tile tile){
		super.copy(tile);
		AppTile at = (AppTile)tile;
		icon = at.icon;
		name = at.name;
		size = at.size;
		pn = at.pn;
		ver = at.ver;
		super.postInvalidate();
	}

}
