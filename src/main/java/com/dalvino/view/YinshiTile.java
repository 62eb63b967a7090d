/*
 * Shows one video result: a poster filling the tile, or a cached fallback image until the poster
 * loads, with the title on a dark bar along the bottom. setData parses JSON into the
 * SearchDataBean and loads the poster, redrawing when it arrives. A title that fits is centered. A
 * longer one scrolls as a two-copy marquee while the tile has focus, kept moving by a background
 * thread that posts redraws. Otherwise it is cut and followed by "..". Marquee positions and
 * timing persist in fields between onDraw calls.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.bean.SearchDataBean;

import org.json.JSONObject;

/**
 * 影视磁贴
 */
public class YinshiTile extends Tile {

	/**
	 * Created in the constructor, and setData recreates it if null.
	 */
	private SearchDataBean mSearchData;
	private Rect dst;
	private Bitmap img;
	private Paint paint;
	/**
	 * Redraw thread; null when none is running.
	 */
	private Thread update;
	public YinshiTile(Context context) {
		super(context);
		dst = new Rect();
		paint = new Paint();
		mSearchData = new SearchDataBean();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// dst spans the whole view, so the poster is stretched to fill it regardless of aspect
		// ratio.
		dst.left = 0;
		dst.top = 0;
		dst.right = getWidth();
		dst.bottom = getHeight();

		boolean draw_bk = false;
		
		Bitmap bm;
		if (img != null) {
			canvas.drawBitmap(img, null, dst, null);
			draw_bk = true;
		}

		if(!draw_bk){
			// Fallback from the current screen's image cache; if that returns null the background
			// stays undrawn.
			bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("tui4.png");
			if(bm!= null)
			canvas.drawBitmap(bm, null, dst, null);
		}
		
		if (mSearchData != null && mSearchData.getTitle() != null) {
			paint.setColor(0x99000000);
			paint.setStyle(Paint.Style.FILL);
			// The bar is a scaled 38 px high along the bottom edge.
			int top=getHeight()-ScreenAdapter.scaleHeight(38);
			canvas.drawRect(0, top,
            		getWidth(),getHeight(), paint);
	
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(ScreenAdapter.scaleMin(32));
			paint.setColor(0xFFFFFFFF);
			
			// Leaves 15 px of padding on each side for the title.
			int itemW = getWidth() - 30;
	        int textW = (int) paint.measureText(mSearchData.getTitle());
			// Centers the text in the bar: with bar 38, ascent 30, descent 8, the baseline is top
			// + 19 + 30 − 19 = top+30, so glyphs span top to top+38.
			int textY = top + (ScreenAdapter.scaleHeight(38)/2 + (int) Math.abs(paint.ascent()) - (int) (Math.abs(paint.ascent()) + Math.abs(paint.descent())) / 2); 
			if (textW < itemW){
				int textX = (this.getWidth() - textW) / 2;
                canvas.drawText(mSearchData.getTitle(), textX, textY,paint);
			} else {
				int textX = (this.getWidth() - itemW) / 2;
				if (isFocuzed()) {
					int margin = 40;
					// Marquee state: delay == 0 starts the scroll; for the first second both
					// copies hold still, then every 200 ms they move 10 px left and wrap to
					// behind the other copy once they pass textX − textW.
					if (delay == 0) {
						delay = System.currentTimeMillis();
						delay1 = delay;
	                    x1 = textX;
						// Worked wrap, with textX 15 and textW 300: x2 starts at 355; after 31
						// steps x1 = −295 < −285, so x1 jumps to x2 + 340 = 45 + 340 = 385.
						x2 = textX + margin + textW;
					} else if (System.currentTimeMillis() - delay1 <= 1000) {
	                    x1 = textX;
	                    x2 = textX + margin + textW;
					} else if (System.currentTimeMillis() - delay > 200) {
	                    delay = System.currentTimeMillis();
						x1 -= 10;
						x2 -= 10;
	                    if(x1 < textX-textW)
	                        x1 = x2 + margin + textW;
	                    if(x2 < textX-textW)
	                        x2 = x1 + margin + textW;

					}
	                // Both copies are clipped to the padded area.
	                canvas.clipRect(textX, 0, textX + itemW, this.getHeight());
					canvas.drawText(mSearchData.getTitle(), x1, textY,paint);
					canvas.drawText(mSearchData.getTitle(), x2, textY,paint);
					// onDraw only advances the marquee when a redraw happens, so the thread's
					// redraws keep it moving.
					startupdate();
				} else {
					// Resetting delay makes the next focus restart the marquee from its still
					// position.
					delay = 0;
					try {
	                    int strPix = (int) paint.measureText("..");
	                    if (name_ == null) {
	                        int i = 7;
	                        // Starts with at most 7 characters, then adds one at a time while the
	                        // width stays under itemW minus the width of "..". The result is
	                        // cached in name_ for later draws.
	                        name_ = mSearchData.getTitle().substring(0, mSearchData.getTitle().length() > 7 ? 7 : mSearchData.getTitle().length() - 1);
	                        int len;
	                        while (true) {
	                        	len=(int) paint.measureText(name_);
	                            if (len < itemW - strPix) {
	                                if (mSearchData.getTitle().length() > ++i) {
	                                    name_ = mSearchData.getTitle().substring(0, i);
	                                } else {
	                                    break;
	                                }
	                            } else
	                                break;
	                        }
	                    }
	                    // Shifted left by half the width of ".." to leave room for the dots.
	                    canvas.drawText(name_ + "..", textX - (strPix / 2),textY ,paint);
	                } catch (Exception e) {
	                    // 标题为空时截取会抛出异常，忽略。
	                }
				}

			}
		}
	}

	public SearchDataBean getSearchData(){
		return mSearchData;
	}

	public void setData(JSONObject ob)  {
		if(mSearchData == null)
			mSearchData = new SearchDataBean();
		mSearchData.parserYinshiData(ob);
		final String img_url = mSearchData.getPic();
        // Each call starts a new load at a scaled 210x300 request size; the callback replaces img.
        ImageLoader2.getInstance().loadImage(img_url, this, ScreenAdapter.scaleMin(210), ScreenAdapter.scaleMin(300), new BitmapCallback() {

            @Override
            public void bitmapCallBack(Bitmap bitmap) {
                img = bitmap;
                postInvalidate();
            }
        });
	}


    private long delay, delay1;
    private int x1,x2;
    private String name_;
    /**
     * Only one redraw thread at a time: it posts a redraw every 100 ms while the tile has focus,
     * then clears update so focus can start a new one, and posts one last redraw.
     */
    private void startupdate() {
        if (update == null) {
            update = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        while (YinshiTile.this.isFocuzed()) {
                            YinshiTile.this.postInvalidate();
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing update lets a later focus start a new thread; the last redraw shows
                    // the unfocused, shortened title.
                    update = null;
                    YinshiTile.this.postInvalidate();
                }
            });
            update.start();
        }
    }


	public int[] getIds() {
		if(mSearchData != null)
			return mSearchData.getAppids();
		return null;
	}
}
