/*
 * Draws one selectable app row: a focus frame, the app icon, the app title, an "installed" tag and
 * a download progress bar, all sized through ScreenAdapter. setData parses the app JSON, queues
 * the two progress-bar images and loads the icon asynchronously, then redraws when the icon
 * arrives. updateAppStatus runs each time the window becomes visible and refreshes the install or
 * download state. setNow and setMax feed the bar, which onDraw scales by now/max. Releasing a
 * touch copies the view's String tag into the GameChoiser tagged "gm-pop" and confirms through the
 * first pop listener.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.event.KeyListener;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.AppPackageInfo;
import com.dalvino.bean.SearchDataBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class GameChoiserTile extends Tile{
	private AppPackageInfo mAppInfo;
	private SearchDataBean mSearchData;
	public static final String CYKEW_DETAIL = "cykew://detail?showid=";
	/**
	 * Scratch rectangles shared by every draw step; each step rewrites all four edges before
	 * drawing, so no step depends on an earlier one.
	 */
	private Rect dst = new Rect();
	private Rect src = new Rect();
	private Paint paint = new Paint();
	private Bitmap iconBmp;
	/**
	 * Progress denominator and numerator; the bar is drawn only while max is above zero.
	 */
	private long max;
	private long now;
	/**
	 * Starts unknown, so no installed tag is drawn until updateAppStatus has run with app data
	 * present.
	 */
	private DownloadAppStatusUtils.EnumAppStatus mAppStatus = DownloadAppStatusUtils.EnumAppStatus.AppStatus_unknow;
	
	@SuppressLint("ClickableViewAccessibility")
	public GameChoiserTile(Context context) {
		super(context);
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				try{
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// A tag that is not a String throws here and is caught below, so the touch
						// is still reported as handled.
						String str = (String) GameChoiserTile.this.getTag();
						ArrayList<KeyListener> kl = MainActivity.getInstance()
								.getCurScr().getPop();
						// With no tag or no pop listener, the release does nothing. setCur runs
						// first, so the choice is already stored when the first listener's ok() is
						// called.
						if(str!=null && kl.size()>0){
							((GameChoiser) MainActivity.getInstance().getCurScr().findViewWithTag("gm-pop")).setCur(str);
							kl.get(0).ok();
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// Moves are left unconsumed; every other action, including after an
						// exception, returns true.
						return false;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(focuzed){
			dst.left=0;
			dst.top=0;
			dst.right=super.getWidth();
			dst.bottom=super.getHeight();
			Bitmap focuzedBmp = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("s_d_f.png");
			
			if(focuzedBmp!=null){
				canvas.drawBitmap(focuzedBmp, null, dst, null);
			}
		}
		
		
		if(iconBmp!=null) {
			// A scaleMin(110) square, inset scaleWidth(40) from the left and centred vertically.
			int px108 = ScreenAdapter.scaleMin(110);
			dst.left = ScreenAdapter.scaleWidth(40);
			dst.top = (super.getHeight()-px108)/2;
			dst.right = dst.left+px108;
			dst.bottom = dst.top+px108;
			canvas.drawBitmap(iconBmp, null, dst, null);
		}
		if(isDataVailed()) {
			if(mAppInfo.getApptitle()!=null){
				paint.setColor(Color.WHITE);
				paint.setTextSize(ScreenAdapter.scaleMin(38));
				// Starts scaleWidth(10) to the right of the icon's right edge, which sits at
				// scaleWidth(40) + scaleMin(110).
				int x = ScreenAdapter.scaleWidth(50) + ScreenAdapter.scaleMin(110);
				// This baseline centres the ascent-to-descent box on the middle line. For a height
				// of 100, ascent -30 and descent 8: 50 + 30 - 19 = 61.
				int y =(getHeight()/2+ (int)Math.abs(paint.ascent())-((int)(Math.abs(paint.ascent())+Math.abs(paint.descent()))/2));
				canvas.drawText(mAppInfo.getApptitle(),x ,y ,paint );
			}
			int width = ScreenAdapter.scaleWidth(90);
			int height = ScreenAdapter.scaleHeight(36);
			// The tag box is scaleWidth(90) by scaleHeight(36), inset from the top-right corner.
			dst.left = super.getWidth() - width - ScreenAdapter.scaleHeight(30);
			dst.top=ScreenAdapter.scaleHeight(25);
			dst.right = dst.left+width;
			dst.bottom = dst.top+height;
			if(mAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_installed){
				Bitmap tagBmp = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("tag_in.png");
				if(tagBmp!=null){
					canvas.drawBitmap(tagBmp, null, dst, null);
				}		
				// Clearing the progress once the app is installed makes the max > 0 check below
				// fail. The bar then stays hidden on this and later draws until setMax is called
				// again.
				max = 0;
				now =0;
			}
			
			int pbX =ScreenAdapter.scaleMin(160);
			int pbY = ScreenAdapter.scaleMin(105);
			if(max>0){
				Bitmap pbbBmp = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_1.png");
				dst.left=pbX;
				dst.top=pbY;
				dst.right = dst.left+ScreenAdapter.scaleMin(255);
				dst.bottom = dst.top+ScreenAdapter.scaleMin(20);
				if(pbbBmp!=null){
					canvas.drawBitmap(pbbBmp, null, dst, null);
				}
				Bitmap pgbBmp = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("d_p_2.png");
				dst.left=pbX;
				dst.top=pbY;
				// The filled length is the same fraction of the track: now 50 of max 100 fills
				// half of scaleMin(255).
				dst.right = dst.left+(int)(ScreenAdapter.scaleMin(255)*(float)now/(float)max);
				dst.bottom = dst.top+ScreenAdapter.scaleMin(20);
				src.left=0;
				src.top=0;
				// The source crop takes the matching fraction of 295 pixels of the fill image, so
				// 50 of 100 reads columns 0 to 147.
				src.right=(int) (295F*now/max);
				src.bottom=20;
				if(pgbBmp!=null){
					canvas.drawBitmap(pgbBmp,src, dst, null);
				}
			}
		}
	}


	@Override
	public void setData(JSONObject json) {
		try {
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("d_p_1.png", this));
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("d_p_2.png", this));
			// If parsing throws, mAppInfo keeps its earlier value and no icon load is started.
			mAppInfo = AppPackageInfo.getAppPackageInfoFromJson(json);
			// postInvalidate in the callback requests the redraw without needing the UI thread.
			ImageLoader2.getInstance().loadImage(mAppInfo.getAppico(), this,ScreenAdapter.scaleMin(130),ScreenAdapter.scaleMin(130), new BitmapCallback() {
				
				@Override
				public void bitmapCallBack(Bitmap bitmap) {
					iconBmp=bitmap;
					GameChoiserTile.this.postInvalidate();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	

	@Override
	public String getPn() {
		// Returns an empty string, not null, while no app data is present.
		return isDataVailed()?mAppInfo.getPackname():"";
	}
	@Override
	public void focusChanged(boolean focuzed) {
		super.focusChanged(focuzed);
		super.requestLayout();
	}

	public void startView(String tag) {
		// Needs search data and a non-empty tag; otherwise nothing happens.
		if(mSearchData!=null && tag!=null && tag.length()>0)
			mSearchData.startVideo(tag);
	}

	public long getNow() {
		return now;
	}

	public void setNow(long now) {
		this.now = now;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public SearchDataBean getSearchData() {
		return mSearchData;
	}

	public void setSearchData(SearchDataBean mSearchData) {
		this.mSearchData = mSearchData;
	}

	public boolean isDataVailed() {
		return mAppInfo==null?false:true;
	}
	
	public void updateAppStatus() {
		if(isDataVailed()){
			// A non-numeric app id makes parseInt throw, and nothing here catches it.
			mAppStatus  = DownloadAppStatusUtils.getInstance().getAppStatus(mAppInfo.getPackname(),Integer.parseInt(mAppInfo.getAppid()));
			// A finished download shows as a full bar, 100 of 100.
			if(mAppStatus==DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_downloaded){
				setNow(100);
				setMax(100);
			}
			super.invalidate();
		}
		
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The status is refreshed each time the window becomes visible, so install changes made
		// elsewhere show on return.
		if(visibility==View.VISIBLE){
			updateAppStatus();
		}
	}

	public AppPackageInfo getmAppInfo() {
		return mAppInfo;
	}
	
	
}
