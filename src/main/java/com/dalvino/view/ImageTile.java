/*
 * Draws a tile filled either with a bitmap loaded from a URL or, when none has arrived, with a
 * named background image stretched over the whole view. setImage hands the URL to ImageLoader2,
 * and its callback stores the bitmap and schedules a redraw. setBack records the background name
 * and, when a current screen exists, queues it for loading through that screen. onDraw uses the
 * loaded bitmap first and falls back to the background.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import base.device.ScreenAdapter;
import base.main.MainActivity;
import base.model.ImageRequest;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.utils.CustomUtil;

public class ImageTile extends Tile {
	public Bitmap bitm;
	private Rect rect = new Rect();
	
	private String back;
	
	private Context context;
	
	public ImageTile(Context c){
		super(c);
		context = c;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Clip to the tile's own bounds before the base class draws, so nothing drawn here spills
		// past the view.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		super.onDraw(canvas);
		
		if(bitm != null){
			rect.top = 0;
			rect.left = 0;
			rect.right = super.getWidth();
			rect.bottom = super.getHeight();
			// A null source rect scales the whole bitmap into rect, ignoring its aspect ratio.
			canvas.drawBitmap(bitm, null, rect, null);
		}else if(back != null){
			
			// Without a current screen the background is read straight from the assets
			Bitmap b = null;
			if(MainActivity.getInstance().getCurScr()==null){
				b = CustomUtil.getBitmapFromAsset(context, back);
			}else{
				b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(back);
			}

			if(b != null){
				rect.top = 0;
				rect.left = 0;
				rect.right = super.getWidth();
				rect.bottom = super.getHeight();
				canvas.drawBitmap(b, null, rect, null);
			}
		}
	}
	
	public void setImage(String url,int index){
		// The loader gets a throwaway ImageView and a target size scaled from 1024x822;
		// postInvalidate works from any thread, so the callback may run off the UI thread.
		ImageLoader2.getInstance().loadImage(url,
                new ImageView(MainActivity.getInstance()), ScreenAdapter.scaleWidth(1024), ScreenAdapter.scaleHeight(822),
                new BitmapCallback() {
                    @Override
                    public void bitmapCallBack(Bitmap b) {
                        bitm = b;
                        postInvalidate();
                    }
                });
	}
	
	public void setBack(String url){
		back = url;
		
		// With no current screen only the name is kept, and onDraw then reads it from the assets.
		if(MainActivity.getInstance().getCurScr()!=null){
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(url, this));
		}
	}
}
