/*
 * A two-frame blinking indicator. The constructor queues both frames through the current screen,
 * and onDraw stretches whichever one index selects. startUpdate runs a background thread that
 * flips index every 300 ms until the view is no longer shown or stopUpdate clears running.
 * imageLoaged redraws once a queued frame arrives.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import base.event.ImageLoadListener;
import base.main.MainActivity;
import base.model.ImageRequest;

public class InstallAni extends View implements ImageLoadListener {

	private Rect dst = new Rect();
	
	private Thread update;
	
	private int index;
	
	protected boolean running = true;
	
	public InstallAni(Context context){
		super(context);
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("insp.png", this));
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("insp2.png", this));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(index==0?"insp.png":"insp2.png");
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		
		if(b!=null){
			canvas.drawBitmap(b, null, dst, null);	
		}
	}
	
	public void startUpdate(){
		// running is set before the null check, so if the old thread has not yet exited it simply
		// keeps going instead of a second thread starting.
		running = true;
		if(update==null){
			// Alternates between the two frames while the view is shown
			update = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						while(isShown() && InstallAni.this.running){
							// index alternates 0, 1, 0, so onDraw swaps frames on every pass.
							index = (index +1)%2;
							postInvalidate();
							
							Thread.sleep(300);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Clearing the reference lets a later startUpdate create a fresh thread.
					update = null;
				}
			});
			update.start();
		}
	}
	
	public void stopUpdate(){
		running = false;
	}
	
	@Override
	public void imageLoaged() {
		super.postInvalidate();
	}

}
