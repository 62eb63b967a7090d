/*
 * A tile that shows one recommended film as a card. It draws a shared background, a poster loaded
 * from a URL, and a corner badge with the film's order number. setData fills a SearchDataBean and
 * a RecomandFilmBean from JSON and queues the two shared images. onUrlImgFetch and onUrlImgRecycle
 * load and release the poster, and the load callback triggers a redraw. onDraw reads
 * bean.getOrder(), so setData must have assigned bean before the tile is drawn.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.bean.RecomandFilmBean;
import com.dalvino.bean.SearchDataBean;

import org.json.JSONObject;

public class FilmZtTile2 extends Tile {

	/**
	 * Built in setData from the parsed search data plus raw JSON fields; onDraw reads its order
	 * number for the badge.
	 */
	private RecomandFilmBean bean;	
	/**
	 * One rectangle reused for every drawBitmap destination in onDraw, reset before each use.
	 */
	private Rect dst = new Rect();
	private Paint paint = new Paint();
	private Bitmap urlImg;;
	/**
	 * True from the loadImage request until its callback runs; onUrlImgRecycle also clears it.
	 */
	private boolean isFetchImging;
	private SearchDataBean mSearchData = new SearchDataBean();
	public FilmZtTile2(Context context) {
		super(context);
	}
	
	@Override
	public void setData(JSONObject d) {
        try {
        	// Queued with this tile as requester so the screen's image cache holds them by name
        	// for onDraw.
        	MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("zt_b.png", this));
        	MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("yingshi_label.png", this));
        	if(mSearchData == null){
        		mSearchData = new SearchDataBean();
        	}
        	mSearchData.parserFilmZhungtiData(d);
        	bean = new RecomandFilmBean();
        	bean.setTitle(mSearchData.getTitle());
        	bean.setImgUrl(mSearchData.getPic());
			// Title and image URL come from the parsed SearchDataBean, so a null d returns here
			// with only those two fields set.
			if(d == null){
				return;
			}
			// optString gives an empty string for an absent key, so missing fields become empty
			// instead of failing.
			try {
				bean.setActor(d.optString("actor"));
				bean.setArea(d.optString("area"));
				bean.setCat(d.optString("cat"));
				bean.setDesc(d.optString("desc"));
				bean.setPfen(d.optString("pfen"));
				bean.setType(d.optString("type"));
			} catch (Exception e) {
			}
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳转
	 */
	public void startView(String path) {
		if(mSearchData != null && path != null && path.length() > 0){
					mSearchData.startVideo(path);
			}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Background and poster share one rectangle covering the full tile width and 410 scaled
		// height units, so the poster covers the background.
		dst.left=0;
		dst.top=0;
		dst.right=super.getWidth();
		dst.bottom = dst.top + ScreenAdapter.scaleHeight(410);
		Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().get("zt_b.png");
		if(b != null){
        	canvas.drawBitmap(b, null, dst, null);
        }
		// A recycled poster is skipped, since onUrlImgRecycle may have run between fetch and draw.
		if(urlImg != null && !urlImg.isRecycled()){
			canvas.drawBitmap(urlImg, null, dst, null);
		}
		b = MainActivity.getInstance().getCurScr().getImageCache().get("yingshi_label.png");
		
		// dst is reused for the badge, a 77 by 77 scaled square in the top-left corner.
		dst.left=0;
		dst.top=0;
		dst.right = dst.left + ScreenAdapter.scaleWidth(77);
		dst.bottom = dst.top + ScreenAdapter.scaleHeight(77);
		if(b != null){
        	canvas.drawBitmap(b, null, dst, null);
        }
		paint.setTextSize(ScreenAdapter.scaleHeight(38));
		paint.setColor(Color.WHITE);
		String str = bean.getOrder() + "";
		float tx = paint.measureText(str);
		// The number is centred in a 45-unit box; for example a 20-pixel text width at scale 1
		// gives x = (45 − 20) / 2 = 12.5, and the baseline is half of 45 plus the ascent, less 2.
		tx = (ScreenAdapter.scaleWidth(45) - tx)/2;
		float ty = (ScreenAdapter.scaleHeight(45) + Math.abs(paint.ascent()))/2 - 2;
		canvas.drawText("" + bean.getOrder(), tx, ty, paint);
			
	}

	public SearchDataBean getSearchData() {
		return mSearchData;
	}

	public void onUrlImgFetch() {
		// A request starts when no poster is held or none is marked in flight, and only when an
		// image URL exists.
		if(urlImg == null || !isFetchImging){
			if(bean != null && bean.getImgUrl() != null){
				// The callback stores the bitmap, clears the flag and calls postInvalidate, which
				// can be used from any thread, to redraw with the poster.
				ImageLoader2.getInstance().loadImage(bean.getImgUrl(), this, ScreenAdapter.scaleMin(310), ScreenAdapter.scaleMin(410), new BitmapCallback() {
					
					@Override
					public void bitmapCallBack(Bitmap bitmap) {
						urlImg = bitmap;
						isFetchImging = false;
						postInvalidate();
					}
				});
				isFetchImging = true;
			}
		}
	}

	/**
	 * Dropping the bitmap stops onDraw from drawing it, and clearing the flag lets the next
	 * onUrlImgFetch load it again.
	 */
	public void onUrlImgRecycle() {
		try{
			if(urlImg != null && !urlImg.isRecycled()){
				urlImg.recycle();
				urlImg = null;
			}
		}catch(Exception ee){}
		isFetchImging = false;
	}


	public RecomandFilmBean getBean() {
		return bean;
	}
}
