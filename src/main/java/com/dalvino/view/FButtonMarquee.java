/*
 * Extends the parent button's drawing with a marquee for labels wider than the visible strip.
 * While focused, an over-wide label is drawn twice and scrolls left in steps. A helper thread
 * keeps requesting redraws every 100 ms for as long as isFocuzed() is true. When focus ends, the
 * thread clears itself and requests one last redraw. That redraw takes the non-scrolling path,
 * which zeroes delay so the next focus starts again with a pause. The parent's fields supply the
 * images, text, paint and layout fractions.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import base.device.ScreenAdapter;
import base.main.MainActivity;

public class FButtonMarquee extends FButton5 {
	


	public FButtonMarquee(Context lo) {
		super(lo);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		if (focuzed) {

			Bitmap front = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.front);
			if (front != null) {
				canvas.drawBitmap(front, null, dst, null);
			}

		} else {

			if (showBack) {
				Bitmap back = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.back);
				if (back != null) {
					canvas.drawBitmap(back, null, dst, null);
				}

			}

		}
		if (text != null) {

			paint.setTextSize(ScreenAdapter.scaleHeight(fs));
			paint.setColor(Color.WHITE);
			// wi is the visible text width (the view width minus a scaled 38), and debugi is the
			// scaled left margin of 19 where scrolling text starts.
			int wi=super.getWidth() -ScreenAdapter.scaleWidth(38);
			int debugi= ScreenAdapter.scaleWidth(19);
			
			int twid = (int) paint.measureText(text);
			// text wider than the visible area: scroll two copies while focused
			if(wi<twid&&focuzed){
				int off=40;
				// delay == 0 marks the first scrolling frame. Both timestamps are set, copy one is
				// placed at the margin, and copy two follows one text width plus a 40 px gap
				// later.
				if(delay==0){
					delay= System.currentTimeMillis();
					delay1=delay;
					
					
					x1=debugi;
					x2=x1+twid+off;
				}else{
					 int i=10;
					 // For the first 1000 ms after scrolling starts, the copies are held at their
					 // start positions as a pause.
					 if(System.currentTimeMillis()-delay1<=1000){
						 x1=debugi;
						 x2=x1+twid+off;
					 }else
					if(System.currentTimeMillis()-delay> 200&&focuzed){
						delay= System.currentTimeMillis();						
						x1=x1-i;
						x2=x2-i;
						
						// A copy that has scrolled entirely left of the margin is moved behind the
						// other copy: with twid 300 and margin 19, x1 below -281 becomes x2 + 340.
						if(x1<debugi-twid){
							x1=x2+off+twid;
						}
						if(x2<debugi-twid){
							x2=x1+off+twid;
						}
					}else if(!focuzed){
						x1=debugi;
						 x2=x1+twid+off;
					}
				}
				
				canvas.save();
				// The clip keeps both copies inside the visible strip between the margins.
				canvas.clipRect(debugi, 0, debugi+wi, super.getHeight());
				canvas.drawText(text, x1,super
						.getHeight() * cy, paint);
				canvas.drawText(text, x2, super.getHeight() * cy, paint);
				canvas.restore();
				startupdate();
			}else{
				
				
				// Centred on the cx fraction but never left of the margin. Zeroing delay makes the
				// next scroll begin with the 1 s pause again.
				int x = (int) (super.getWidth() * cx - twid / 2);
				x=(x<=debugi)?debugi:x;
				delay=0;
				canvas.save();
				canvas.clipRect(x, 0,x+wi, super.getHeight());
				canvas.drawText(text, x, super
						.getHeight() * cy, paint);
				canvas.restore();
			}
			
		} else if (icon != null) {
			int x = (int) (super.getWidth() * cx - ScreenAdapter.scaleWidth(dw)
					/ 2);
			int y = (int) (super.getHeight() * cy - ScreenAdapter
					.scaleHeight(dh) / 2);

			dst.left = x;
			dst.top = y;
			dst.right = dst.left + ScreenAdapter.scaleWidth(dw);
			dst.bottom = dst.top + ScreenAdapter.scaleHeight(dh);

			Bitmap icon = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.icon);
			if (icon != null) {
				canvas.drawBitmap(icon, null, dst, null);
			}

		}

	}
private long delay;
private long delay1;
private volatile Thread update;
private int x1,x2;
private void startupdate(){
	// At most one refresher thread runs at a time; update is volatile so the null check sees the
	// thread's own reset.
	if(update==null){
		update=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					while(isFocuzed()){
						postInvalidate();
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The final redraw after focus ends makes onDraw take the non-scrolling path,
				// which resets delay.
				update=null;
				postInvalidate();
			}
		});
		update.start();
	}
}
	
}
