/*
 * Draws a recommendation tile for one app: a background that depends on focus, the app icon, a
 * five-star score row, a corner badge and the app name, which scrolls sideways as a marquee when
 * it is too wide. Shared images are registered with the current screen in the constructor and
 * fetched from its image cache at every draw, while setAppInfo loads the icon separately. Focus
 * arrives through focusChanged. While the tile is focused and the name overflows, onDraw starts a
 * 200 ms timer that keeps repainting, and the timer stops itself and resets the scroll state once
 * focus is lost.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import base.device.ScreenAdapter;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.main.MainActivity;

import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalsaria.www.image.ImageLoader2;
import com.dalvino.bean.NetAppInfoBean;

import java.util.Timer;
import java.util.TimerTask;

public class DetailTuijianTile extends ImageView implements FocusListener,
		ImageLoadListener {
	
	private NetAppInfoBean appInfoBean;
	private Bitmap imgs;
	/**
	 * Volatile because the timer thread reads it in startupdate while focusChanged writes it on
	 * the UI thread.
	 */
	private volatile boolean focuz;
	private Timer timer;
	/**
	 * Reused for every bitmap and star rectangle in onDraw, so each draw step overwrites the
	 * bounds of the previous one.
	 */
	private Rect dst=new Rect();
	private Paint paint=new Paint();
	/**
	 * delay is the time of the last scroll step and delay1 the time scrolling began; zero means
	 * the marquee has not started.
	 */
	private long delay;
	private long delay1;
	private int dx=8;
	/**
	 * Left edges of the two name copies drawn during the marquee.
	 */
	private int x1;
	private int x2;
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


	public DetailTuijianTile(Context context) {
		super(context);



		super.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the tile moves screen focus to this view's tag and then acts as if OK
				// were pressed; returning true consumes every touch event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					MainActivity.getInstance().setFocus(
							(String) DetailTuijianTile.this.getTag());
					MainActivity.getInstance().getCurScr().ok();
				}
				return true;
			}
		});

		// Each request passes this tile as listener, so imageLoaged repaints when one of these
		// shared images is loaded.
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("dtjfocus.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("dtjbj.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("star1.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("star2.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("star3.png", this));
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("tjt.png", this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);
		Bitmap btp;
		if (focuz) {
			btp = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap("dtjfocus.png");
			dst.left=0;
			dst.top=0;
			dst.right=super.getWidth();
			dst.bottom=super.getHeight();
			if (btp != null) {
				canvas.drawBitmap(btp, null, dst, null);
			}
		} else {
			btp = MainActivity.getInstance().getCurScr().getImageCache()
					.getBitmap("dtjbj.png");
			dst.left=0;
			dst.top=0;
			dst.right=super.getWidth();
			dst.bottom=super.getHeight();

			if (btp != null) {
				canvas.drawBitmap(btp, null, dst, null);
			}
		}
		// Icon box is 114 scaled units square at offset 27,32, scaled by height on both axes.
		dst.left = ScreenAdapter.scaleHeight(27);
		dst.top = ScreenAdapter.scaleHeight(32);
		dst.right = dst.left + ScreenAdapter.scaleHeight(114);
		dst.bottom = dst.top + ScreenAdapter.scaleHeight(114);
		if (imgs != null) {
			canvas.drawBitmap(imgs, null, dst, null);
		}
		int x = dst.right+ScreenAdapter.scaleWidth(10);
		int y = dst.top;
		// 画软件名
		dst.left = x;
		canvas.clipRect(0, 0, super.getWidth(),super.getHeight());
		// The star row sits 20 units above the icon bottom, is 28 units tall and starts 10 units
		// right of the icon.
		dst.bottom = dst.bottom-ScreenAdapter.scaleHeight(20);
		dst.top = dst.bottom - ScreenAdapter.scaleHeight(28);
		dst.right = dst.left + ScreenAdapter.scaleHeight(28);
			// 画星星
			Bitmap stars = MainActivity.getInstance().getCurScr()
					.getImageCache().getBitmap("star1.png");
			if (appInfoBean != null) {
				// The score counts half stars: a score of 7 gives 3 full stars and one half star
				// (7 % 2 = 1), and jsx becomes 4, so one empty star fills the row to five.
				int jsx = appInfoBean.getScore() / 2;
				for (int i = 0; i < jsx; i++) {
					if (stars != null) {
						canvas.drawBitmap(stars, null, dst, null);
					}
					dst.left += ScreenAdapter.scaleHeight(28);
					dst.right = dst.left + ScreenAdapter.scaleHeight(28);
				}
				
				// 是否画半个
				if (appInfoBean.getScore() % 2 > 0) {
					stars = MainActivity.getInstance().getCurScr()
							.getImageCache().getBitmap("star3.png");
					if (stars != null) {
						canvas.drawBitmap(stars, null, dst, null);
					}
					dst.left += ScreenAdapter.scaleHeight(28);
					dst.right = dst.left + ScreenAdapter.scaleHeight(28);
					jsx++;
				}

				// 画空星星
				stars = MainActivity.getInstance().getCurScr().getImageCache()
						.getBitmap("star2.png");
				for (int i = jsx; i < 5; i++) {
					if (stars != null) {
						canvas.drawBitmap(stars, null, dst, null);
					}
					dst.left += ScreenAdapter.scaleHeight(28);
					dst.right = dst.left + ScreenAdapter.scaleHeight(28);
				}

				// 画左上角图标
				btp = MainActivity.getInstance().getCurScr().getImageCache()
						.getBitmap("tjt.png");
				dst.left = ScreenAdapter.scaleWidth(17);
				dst.top = ScreenAdapter.scaleHeight(20);
				dst.right = dst.left + ScreenAdapter.scaleHeight(94);
				dst.bottom = dst.top + ScreenAdapter.scaleHeight(95);
				if (btp != null) {
					canvas.drawBitmap(btp, null, dst, null);
				}
				
				if(appInfoBean.getName()!=null){
					paint.setColor(Color.WHITE);
					paint.setTextSize(ScreenAdapter.scaleHeight(38));
					int w=(int) paint.measureText(appInfoBean.getName());
						// The name has room from x to 30 pixels short of the right edge; baseline
						// h puts the top of the text about 10 units below the icon top.
						int allw=super.getWidth()-x-30;
						int h=(int) (y+Math.abs(paint.ascent()))+ScreenAdapter.scaleHeight(10);
						// 名字过长时滚动显示
						if(w>allw){
							// The first overflowing draw records the start time and places the
							// second copy one name width plus 20 px after the first.
							if(delay==0){
								delay=System.currentTimeMillis();
								delay1=delay;
								x1=x;
								x2=x+w+20;
							}else{
								// For the first second both copies stay at their start positions,
								// so the beginning of the name is readable before it moves.
								if(System.currentTimeMillis()-delay1<=1000){
									x1=x;
									x2=x+w+20;
								}else if(System.currentTimeMillis()-delay>200&&focuz){
								 delay=System.currentTimeMillis();
								 x1-=dx;
								 x2-=dx;
								// A copy that has scrolled fully past the left edge jumps to the
								// right, one name width plus 20 px after the other copy. This keeps
								// the two copies cycling one behind the other.
								if(x1<-w){
									x1=x2+w+20;
								}
								if(x2<-w){
									x2=x1+w+20;
								}
								}else if(!focuz){
									x1=x;
									x2=x+w+20;
								}
							}
							// Narrows the clip to the name area so scrolled text does not spill
							// over the icon or the right margin.
							canvas.clipRect(x, 0, x+allw,super.getHeight());
							canvas.drawText(appInfoBean.getName(),x1, h,paint);
							canvas.drawText(appInfoBean.getName(),x2, h,paint);
							// Keeps repaints coming while the name scrolls; calling it again does
							// nothing while a timer exists.
							startupdate();
						}else{
							canvas.drawText(appInfoBean.getName(), x, h, paint);
						}
				}
			}
	}
	
	private void startupdate(){
		if(timer==null){
			timer=new Timer();
			// The task keeps its own timer in t so that it never cancels or clears a newer timer
			// created after a reset.
			final Timer t=timer;
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if(focuz){
						postInvalidate();
					}else{
						// Once focus is lost the timer stops itself, and the UI thread resets the
						// scroll state only if timer still refers to this timer.
						t.cancel();
						MainActivity.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(timer==t){
									delay=0;
									 delay1=0;
									timer=null;
									// If focus came back before this ran, one repaint restarts the
									// marquee through the first-draw branch.
									if(focuz){
										invalidate();
									}
								}
							}
						});
					}
				}
			};
			timer.schedule(task, 0, 200);
		}
	}
	

	/**
	 * @param appInfoBean 应用信息
	 */
	public void setAppInfo(NetAppInfoBean appInfoBean) {
		this.appInfoBean = appInfoBean;
		// The icon request runs on the UI thread; a null bean makes getIconUrl throw, and the
		// exception is caught and printed.
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The icon is requested as a 130-unit square; the callback stores it and uses
					// postInvalidate, so it may run on any thread.
					ImageLoader2.getInstance().loadImage(DetailTuijianTile.this.appInfoBean.getIconUrl(), DetailTuijianTile.this,
							ScreenAdapter.scaleMin(130), ScreenAdapter.scaleMin(130), new BitmapCallback() {

								@Override
								public void bitmapCallBack(Bitmap bitmap) {
									imgs=bitmap;
									DetailTuijianTile.this.postInvalidate();
								}
					});

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	public String getPn() {
		// Returns an empty string rather than null when no app is set.
		return appInfoBean == null ? "" : appInfoBean.getPackageName();
	}

	public String getUrl() {
		return appInfoBean == null ? "" : appInfoBean.getDetailUrl();
	}

	@Override
	public void focusChanged(boolean focuz) {
		this.focuz = focuz;
		// Must run on the UI thread, because invalidate, unlike postInvalidate, may only be called
		// there.
		invalidate();
	}

	public boolean isFocuzed() {
		return focuz;
	}

	@Override
	public void imageLoaged() {
		postInvalidate();
	}
}
