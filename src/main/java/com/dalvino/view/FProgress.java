/*
 * Draws a progress bar over a track image, plus optional focus and back images and a centred
 * label. The image setters queue loads only when MainActivity has a current screen. onDraw then
 * reads from that screen's cache, or loads the same key as an asset through CustomUtil when no
 * screen is current. Drawing runs in a fixed order: track, focus or back image, filled bar, then
 * text. The bar is clipped to progress / max of the scaled iw width. Any exception during drawing
 * is logged instead of propagating. Focus state lives in the parent Tile's field and is set
 * through focusChanged.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

import com.dalvino.utils.CustomUtil;

public class FProgress extends Tile {
	
	
	/**
	 * With max <= 0 neither the track nor the bar is drawn; setMax and setProgress do not request
	 * a redraw themselves.
	 */
	private long max = 100;
	private long progress = 0;

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}
    /**
     * Unscaled offset, applied with scaleWidth horizontally and scaleHeight vertically, for where
     * the filled bar is placed.
     */
    private int mStartPos=34;
    public void setStartPos(int s){
    	mStartPos=s;
    }
	
	public FProgress(Context context) {
		super(context);
	}

	private String back;
	private String front;
	private String bj;

	/**
	 * The second argument is the track image drawn beneath the bar; nothing is queued when no
	 * screen is current, and onDraw then reads the keys as assets.
	 */
	public void setBack(String backImage, String topImage) {
		this.back = backImage;
		this.bj = topImage;
		if (MainActivity.getInstance().getCurScr()!=null) {
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(this.bj, this));
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(back, this));
		}	

	}

	public void setFront(String front) {
		this.front = front;
		if (MainActivity.getInstance().getCurScr()!=null) {
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(this.front, this));
		}		
	}

	private String bar;

	public String getBar() {
		return bar;
	}

	public void setBar(String bar) {
		this.bar = bar;
		if (MainActivity.getInstance().getCurScr()!=null) {
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(this.bar, this));
		}		
	}

	private boolean enable = true;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	private Rect dst = new Rect();
	private Rect src = new Rect();

	private boolean showBack = false;

	private Paint paint = new Paint();
	private float cx = 0.5f;
	private float cy = 0.45f;

	private String text;
	private int fs = 24;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setFs(int fs) {
		this.fs = fs;
	}

	public void setCx(float cx) {
		this.cx = cx;
	}

	public void setCy(float cy) {
		this.cy = cy;
	}

	public void setType(Typeface type) {
		paint.setTypeface(type);
	}

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			dst.left = 0;
			dst.right = super.getWidth();
			dst.top = 0;
			dst.bottom = super.getHeight();
			if (bar != null) {
				Bitmap bj = null;
				// Without a current screen, the key is treated as an asset path and loaded through
				// CustomUtil on every draw.
				if (MainActivity.getInstance().getCurScr()!=null) {
					bj = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.bj);
				}else{
					bj = CustomUtil.getBitmapFromAsset(getContext(), this.bj);
				}					
				if (bj == null || max <= 0) {

				} else {


					// The track fills an iw by ih box, scaled by ScreenAdapter, at a fixed scaled
					// offset of 34.
					src.left = ScreenAdapter.scaleWidth(34);
					src.top = ScreenAdapter.scaleHeight(34);
					src.right = src.left + ScreenAdapter.scaleWidth(iw);
					src.bottom = src.top + ScreenAdapter.scaleHeight(ih);
					
								
					Bitmap b =null;
					if (MainActivity.getInstance().getCurScr()!=null) {
						b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.bj);
					}else{
						b = CustomUtil.getBitmapFromAsset(getContext(), this.bj);
					}						
					if (b != null) {
						canvas.drawBitmap(b, null, src, null);
					}
				}
			}
			// The focus or back image is drawn over the track, across the whole view.
			if (focuzed) {
				Bitmap front = null;
				if (MainActivity.getInstance().getCurScr()!=null) {
					front = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.front);
				}else{
					front = CustomUtil.getBitmapFromAsset(getContext(), this.front);
				}				
				if (front != null) {
					canvas.drawBitmap(front, null, dst, null);
				}

			} else {
				if (showBack) {
					Bitmap back = null;
					if (MainActivity.getInstance().getCurScr()!=null) {
						back = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.back);
					}else{
						back = CustomUtil.getBitmapFromAsset(getContext(), this.back);
					}						
					if (back != null) {
						canvas.drawBitmap(back, null, dst, null);
					}
				}

			}

			if (bar != null) {
				Bitmap bar = null;
				if (MainActivity.getInstance().getCurScr()!=null) {
					bar = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.bar);
				}else{
					bar = CustomUtil.getBitmapFromAsset(getContext(), this.bar);
				}				
				if (bar == null || max <= 0) {

				} else {
					// Fraction filled: progress 30 of max 100 gives 0.3, so with a scaled iw of
					// 400 the clip ends 120 px right of src.left.
					float w = (float) progress / (float) max;

					src.left = ScreenAdapter.scaleWidth(mStartPos);
					src.top = ScreenAdapter.scaleHeight(mStartPos);
					src.right = src.left + ScreenAdapter.scaleWidth(iw);
					src.bottom = src.top + ScreenAdapter.scaleHeight(ih);

					// clip the bar to the filled part
					dst.left = src.left;
					dst.top = src.top;
					dst.right = src.left + (int) (ScreenAdapter.scaleWidth(iw) * w);
					dst.bottom = src.bottom;
					canvas.save();
					// The whole bar bitmap is drawn into src but clipped to dst, so the image is
					// revealed rather than squeezed.
					canvas.clipRect(dst);
					canvas.drawBitmap(bar, null, src, null);
					canvas.restore();
				}
			}

			if (text != null) {
				paint.setTextSize(ScreenAdapter.scaleHeight(fs));
				paint.setColor(Color.WHITE);
				int twid = (int) paint.measureText(text);
				canvas.drawText(text, super.getWidth() * cx - twid / 2,
						super.getHeight() * cy, paint);
			}
		} catch (Exception e) {
			// Drawing failures are logged and the rest of the frame is skipped.
			Log.e("FProgress", "onDraw failed", e);
		}
	}

	private int iw;
	private int ih;

	/**
	 * Unscaled bar and track size; onDraw scales them on each draw.
	 */
	public void setImageSize(int w, int h) {
		iw = w;
		ih = h;
	}

	@Override
	public void imageLoaged() {
		postInvalidate();
	}

	@Override
	public void focusChanged(boolean focuzed) {
		// Stores into the parent's focus field and redraws at once, so this call must be on the UI
		// thread.
		this.focuzed = focuzed;
		super.invalidate();
	}

	@Override
	public boolean isFocuzed() {
		return focuzed;
	}

	public String getBack() {
		return back;
	}

	public String getFront() {
		return front;
	}

	public String getBj() {
		return bj;
	}

	/**
	 * Returns the live rect that onDraw overwrites each frame; after a draw with a bar, it holds
	 * the filled clip, not the full view.
	 */
	public Rect getDst() {
		return dst;
	}

	public Rect getSrc() {
		return src;
	}

	public int getIw() {
		return iw;
	}

	public int getIh() {
		return ih;
	}

	public boolean isShowBack() {
		return showBack;
	}

	public Paint getPaint() {
		return paint;
	}

	public float getCx() {
		return cx;
	}

	public float getCy() {
		return cy;
	}

	public int getFs() {
		return fs;
	}
}
