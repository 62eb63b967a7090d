/*
 * Draws a film tile: a frame bitmap, then a poster in the top 410 scaled units, then a title below
 * that scrolls as a marquee while the tile is focused and the title is too wide. setData reads
 * pid, pname and ppic from JSON, starts downloading the poster and queues its cache key with the
 * current screen. While the marquee runs, a background thread keeps calling postInvalidate so
 * onDraw can advance the text. The marquee position lives in delay, delay1, x1 and x2 between
 * frames.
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

import com.dalvino.download.ImageDownloader;

import org.json.JSONObject;

public class FilmTile extends Tile {

    private String pid;
    private String name;
    private Rect dst = new Rect();
    private Paint paint = new Paint();
    private String pic;
    /**
     * Time of the last 10 px marquee step; 0 means scrolling has not started, and it is reset
     * whenever the title is drawn static.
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

    public FilmTile(Context context) {
        super(context);

    }

    /**
     * Keeps only one repaint thread; it redraws every 100 ms while focused, then clears itself and
     * redraws once more, so a focus that came back meanwhile starts a new one.
     */
    private void startupdate() {
        if (update == null) {
            update = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isFocuzed()) {
                            postInvalidate();
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    update = null;
                    postInvalidate();
                }
            });

            update.start();
        }
    }

    @Override
    public void setData(JSONObject object) {
        try {
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("zt_b.png", this));
            pid = object.getString("pid");
            name = object.getString("pname");
            String url = object.getString("ppic");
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
            int x = (super.getWidth() - w) / 2;
            // Width available to the title, from its centered start to 28 px before the right
            // edge; the clip below also uses it.
            int cw = super.getWidth() - x - 28;
            // Example: width 300 and text width 400 give x = -50 and cw = 322, so it scrolls; text
            // narrower than its space never scrolls.
            if (w > cw && super.isFocuzed()) {
                if (delay == 0) {
                    delay = System.currentTimeMillis();
                    delay1 = delay;
                    x1 = x;
                    x2 = x + w + 40;
                } else if (System.currentTimeMillis() - delay1 > 1000) {
                    if (System.currentTimeMillis() - delay > 200 && super.isFocuzed()) {
                        delay = System.currentTimeMillis();
                        // Each step moves both copies 10 px left, at most once every 200 ms
                        // despite the 100 ms repaints.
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
                    // During the first second both copies hold their start positions.
                    x1 = x;
                    x2 = x + w + 40;
                }
                canvas.save();
                canvas.clipRect(x, 0, x + cw, super.getHeight());
                canvas.drawText(name, x1, y + Math.abs(paint.ascent()), paint);
                canvas.drawText(name, x2, y + Math.abs(paint.ascent()), paint);
                canvas.restore();
                // Keeps repaints coming while focused; startupdate does nothing if a thread is
                // already running.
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

    public String getPid() {
        return pid;
    }
}
