/*
 * Draws a tile built from JSON data. Type 0 stretches a default background and then the downloaded
 * picture over the whole tile. Any other type draws the icon at a fixed offset, with a title and a
 * status line to its right. setData reads type to choose which JSON image field to use, so setType
 * has to run before setData. When the title is wider than its space and the tile is focused,
 * onDraw scrolls two copies of it as a marquee. startupdate keeps a background thread posting
 * redraws while focus lasts, and the scroll position and timing persist in fields between onDraw
 * calls.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.ScreenAdapter;

import com.dalvino.download.ImageDownloader;

import org.json.JSONObject;

public class TuisongTile extends ImageTile {

    /**
     * Reused on every draw; onDraw resets it to the full tile bounds before the type-0 path uses
     * it, and the icon path overwrites it.
     */
    private Rect dst = new Rect();
    private String viewer;
    /**
     * 0 selects the full-tile picture layout; every other value selects the icon-plus-text layout.
     */
    private int type;// 控件类型
    private String icon;
    private String label;// 标题
    private String status;// 状态
    private Paint paint = new Paint();
    // 文字滚动相关变量
    private int x1;// 第一处文字x轴位置
    private int x2;// 第二处文字x轴位置
    /**
     * Time the current marquee run began; for the first 1000 ms after it, the title is held at its
     * start position.
     */
    private long delay1;// 滚动开始时间
    /**
     * Time of the last 10 px scroll step; 0 means no marquee is running, and it is set back to 0
     * whenever the title fits.
     */
    private long delay;// 上次滚动时间
    /**
     * startupdate creates a thread only while this is null, and the thread sets it back to null
     * when it finishes.
     */
    private Thread update;// 文字滚动线程

    public TuisongTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 剪下占据大小
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();
        // Shared base offsets: the icon is placed here, and the title and status positions are
        // derived from them.
        int left = ScreenAdapter.scaleWidth(66);
        int top = ScreenAdapter.scaleHeight(20);
        if (type == 0) {
            // 画背景图片
            Bitmap bg = MainActivity.getInstance().getCurScr().getImageCache()
                    .getBitmap("tuisong_item_default_bg.png");
            if (bg != null) {
                canvas.drawBitmap(bg, null, dst, null);
            }
            if (icon != null) {
                Bitmap big = MainActivity.getInstance().getCurScr()
                        .getImageCache().getBitmap(icon);
                if (big != null) {
                    canvas.drawBitmap(big, null, dst, null);
                }
            }
        } else {
            // 画icon
            if (icon != null) {
                dst.left = left;
                dst.top = top;
                // Both sides use scaleMin, so the icon stays square whatever the screen's aspect
                // ratio.
                dst.right = dst.left + ScreenAdapter.scaleMin(120);
                dst.bottom = dst.top + ScreenAdapter.scaleMin(120);
                Bitmap big = MainActivity.getInstance().getCurScr()
                        .getImageCache().getBitmap(icon);
                if (big != null) {
                    canvas.drawBitmap(big, null, dst, null);
                }
            }
        }
        if (type != 0) {
            // 画标题
            if (label != null) {
                // The title starts 160 scaled units right of the icon's left edge and 10 below its
                // top.
                left += ScreenAdapter.scaleWidth(160);
                top += ScreenAdapter.scaleHeight(10);
                paint.setColor(0xffffffff);
                paint.setTextSize(ScreenAdapter.scaleMin(40));
                // Width left for the title up to the right edge, less a 28 px margin; for example,
                // a tile 600 wide with left 226 gives 346.
                int maxWidth = super.getWidth() - left - 7 * 4;
                int width = (int) paint.measureText(label);
                // The marquee runs only when the title is too wide and the tile has focus;
                // otherwise the else branch draws it clipped and still.
                if (width > maxWidth && super.isFocuzed()) {
                    if (delay == 0) {
                        delay = System.currentTimeMillis();
                        delay1 = delay;
                        x1 = left;
                        // The second copy trails the first by the title width plus a 40 px gap;
                        // with left 226 and width 400 it starts at 666.
                        x2 = left + width + 4 * 10;
                    } else if (System.currentTimeMillis() - delay1 <= 1000) {
                        x1 = left;
                        x2 = left + width + 4 * 10;
                    } else if (System.currentTimeMillis() - delay > 200
                            && super.isFocuzed()) {
                        // Steps happen at most once per 200 ms, 10 px each, however often onDraw
                        // is called.
                        delay = System.currentTimeMillis();
                        x1 -= 10;
                        x2 -= 10;
                        // A copy that has moved wholly left of the text area is placed after the
                        // other copy plus the gap; with left 226 and width 400, x1 jumps once it
                        // drops below -174, so the two copies alternate.
                        if (x1 < left - width) {
                            x1 = x2 + 4 * 10 + width;
                        }
                        if (x2 < left - width) {
                            x2 = x1 + 4 * 10 + width;
                        }
                    } else if (!super.isFocuzed()) {
                        x1 = left;
                        x2 = left + width + 4 * 10;
                    }
                    // The clip keeps the scrolling text out of the icon area and off the right
                    // margin; restore removes it before the status line is drawn.
                    canvas.save();
                    canvas.clipRect(left, 0, left + maxWidth, super.getHeight());
                    // Adding the ascent's size turns top into the baseline, so the glyph tops line
                    // up with top.
                    canvas.drawText(label, x1, Math.abs(paint.ascent()) + top,
                            paint);
                    canvas.drawText(label, x2, Math.abs(paint.ascent()) + top,
                            paint);
                    canvas.restore();
                    // Called on every marquee frame; it does nothing while a redraw thread is
                    // already running.
                    startupdate();
                } else {
                    // Resetting delay makes the next marquee start with a fresh one-second pause.
                    delay = 0;
                    canvas.save();
                    canvas.clipRect(left, 0, left + maxWidth, super.getHeight());
                    canvas.drawText(label, left, Math.abs(paint.ascent()) + top,
                            paint);
                    canvas.restore();
                }
            }
            // 画状态
            if (status != null) {
                // left moves only when a title exists, so without a label the status starts at the
                // icon's left edge, 60 scaled units below the title top.
                top += ScreenAdapter.scaleMin(60);
                paint.setTextSize(ScreenAdapter.scaleMin(28));
                canvas.drawText(status, left, Math.abs(paint.ascent()) + top,
                        paint);
            }
        }
    }

    /**
     * The thread invalidates every 100 ms while focused, then clears update and invalidates once
     * more so the title redraws unscrolled, or a focus that came back starts a new thread.
     */
    private void startupdate() {
        if (update == null) {
            update = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isFocuzed()) {
                            // postInvalidate can be called off the UI thread; each redraw it
                            // triggers decides in onDraw whether the 200 ms step is due.
                            TuisongTile.this.postInvalidate();
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupt during sleep, ends the loop and
                        // still reaches the code that clears update.
                        e.printStackTrace();
                    }
                    update = null;
                    TuisongTile.this.postInvalidate();
                }
            });
            update.start();
        }
    }

    // 解析数据
    @Override
    public void setData(JSONObject json) {
        super.setData(json);
        try {
            // Type 0 reads "tpic", other types read "appico"; a missing key throws, and the catch
            // below leaves the remaining fields unset.
            String ico = json.getString(type == 0 ? "tpic" : "appico");
            ImageDownloader.getInstance().start(ico);
            // The cache key is the URL's file name without its extension, for example
            // ".../img/abc.png" becomes "abc"; if the last dot comes before the last slash,
            // substring throws and the rest is skipped.
            icon = ico.substring(ico.lastIndexOf('/') + 1, ico.lastIndexOf('.'));
            ImageRequest request = new ImageRequest(icon, this);
            // The request is registered at image index 0 and reloaded at once only when the tile
            // is visible.
            MainActivity.getInstance().getCurScr().addImage(0, request);
            if (super.isShown()) {
                MainActivity.getInstance().getCurScr().reloadImage(request);
            }
            // These keys are read in order, so a missing one leaves that field and every field
            // after it as they were.
            label = json.getString("apptitle");
            viewer = json.getString("view");
            status = json.getString("tjly");
            // Only type 0 draws the background, so only type 0 registers it.
            if (type == 0) {// 加载背景图片
                MainActivity.getInstance().getCurScr()
                        .addCommonImage(new ImageRequest(
                                "tuisong_item_default_bg.png", this));
            }
        } catch (Exception e) {
        }
    }

    public String getViewer() {
        return viewer;
    }

    public int getType() {
        return type;
    }

    // 设置该控件的类型
    public void setType(int type) {
        // Must come before setData, which uses type to choose the JSON image field.
        this.type = type;
    }
}
