/*
 * Draws a film topic tile the same way as the plain film tile: frame and poster on top, and below
 * them a title that scrolls as a marquee when focused and too wide. Here the title and poster URL
 * come from a SearchDataBean that parses the JSON and can also start playback through startView.
 * startupdate and its thread share the update field under the tile's lock. When a thread ends
 * while the tile is still focused, it starts a new one, so repaints continue.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

import com.dalvino.bean.SearchDataBean;
import com.dalvino.download.ImageDownloader;

import org.json.JSONObject;

public class FilmZtTile extends Tile {

    /**
     * Created in the constructor and reused; each setData call parses new data into the same bean.
     */
    private SearchDataBean mSearchData;
    private String name;
    private Rect dst = new Rect();
    private Paint paint = new Paint();
    private String pic;
    /**
     * Time of the last 10 px marquee step; 0 means scrolling has not started.
     */
    private long delay;
    /**
     * Time the marquee began, used for the one-second hold before scrolling.
     */
    private long delay1;
    /**
     * Left x of the two title copies drawn one behind the other.
     */
    private int x1, x2;
    private Thread update;

    public FilmZtTile(Context context) {
        super(context);
        mSearchData = new SearchDataBean();
    }

    /**
     * Synchronized so only one repaint thread is created even when draws and the ending thread
     * call this together.
     */
    private synchronized void startupdate() {
        if (update == null) {
            update = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isFocuzed()) {
                            postInvalidate();
                            Thread.sleep(100);
                        }
                        // One more redraw after focus is lost, so the title is drawn static with
                        // delay reset.
                        postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    synchronized (FilmZtTile.this) {
                        update = null;
                    }
                    // If focus came back after the loop ended, a new thread is started so the
                    // marquee keeps moving.
                    if (isFocuzed()) {
                        startupdate();
                    }
                }
            });

            update.start();
        }
    }

    @Override
    public void setData(JSONObject object) {
        try {
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("zt_b.png", this));
            if (mSearchData == null){
                mSearchData = new SearchDataBean();
            }
            mSearchData.parserFilmZhungtiData(object);
            name = mSearchData.getTitle();
            String url = mSearchData.getPic();
            // The cache key is the file name without path or extension: "a/b/poster.jpg" gives
            // "poster"; a URL with no '.' makes substring throw, and that exception is caught and
            // printed below.
            pic = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
            ImageDownloader.getInstance().start(url);
            // Queued at this tile's image index so the screen can load it in its own order.
            MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest(pic, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startView(String pthcode) {
        // Playback is only asked for with a non-empty code.
        if (mSearchData != null && pthcode != null && pthcode.length() > 0) {
            mSearchData.startVideo(pthcode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        // Background and poster share this rect: full width and 410 scaled units high.
        dst.bottom = dst.top + ScreenAdapter.scaleHeight(410);
        Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("zt_b.png");
        if (bm != null) {
            canvas.drawBitmap(bm, null, dst, null);
        }

        // 绘制图标
        if (pic != null) {
            Bitmap bj = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(pic);
            if (bj != null) {
                canvas.drawBitmap(bj, null, dst, null);
            }
        }

        // 绘制标题
        int y = ScreenAdapter.scaleHeight(420);
        if (name != null) {
            paint.setColor(0xffffffff);
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            int w = (int) paint.measureText(name);
            // Centered start moved 5 scaled units right; cw is the space left before a 28 px right
            // margin, and the clip uses it too.
            int x = (super.getWidth() - w) / 2 + ScreenAdapter.scaleMin(5);
            int cw = super.getWidth() - x - 28;
            if (w > cw && super.isFocuzed()) {
                if (delay == 0) {
                    delay = System.currentTimeMillis();
                    delay1 = delay;
                    x1 = x;
                    x2 = x + w + 40;
                } else if (System.currentTimeMillis() - delay1 > 1000) {
                    // Each step moves both copies 10 px left, at most once every 200 ms despite
                    // the 100 ms repaints.
                    if (System.currentTimeMillis() - delay > 200 && super.isFocuzed()) {
                        delay = System.currentTimeMillis();
                        x1 -= 10;
                        x2 -= 10;
                        // A copy that has gone a full text width past the start jumps behind the
                        // other with a 40 px gap, so the two take turns.
                        if (x1 < x - w) {
                            x1 = x2 + 40 + w;
                        }
                        if (x2 < x - w) {
                            x2 = x1 + 40 + w;
                        }
                    } else if (!super.isFocuzed()) {
                        x1 = x;
                        x2 = x + w + 40;
                    }
                } else {
                    // Both copies hold their start positions during the first second.
                    x1 = x;
                    x2 = x + w + 40;
                }
                canvas.save();
                canvas.clipRect(x, 0, x + cw, super.getHeight());
                canvas.drawText(name, x1, y + Math.abs(paint.ascent()), paint);
                canvas.drawText(name, x2, y + Math.abs(paint.ascent()), paint);
                canvas.restore();
                startupdate();
            } else {
                // Resetting delay makes the marquee restart with its one-second hold the next time
                // it is needed.
                delay = 0;
                canvas.save();
                canvas.clipRect(x, 0, x + cw, super.getHeight());
                canvas.drawText(name, x, y + Math.abs(paint.ascent()), paint);
                canvas.restore();
            }
        }

    }

    //获取相关数据
    public SearchDataBean getSearchData() {
        return mSearchData;
    }
}
