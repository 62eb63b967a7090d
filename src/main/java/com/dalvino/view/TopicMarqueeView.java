/*
 * Shows a topic image with its name below. While the view is focused and the name is too wide, the
 * name scrolls as a two-copy marquee. setData reads the id, name and image URL from JSON and
 * starts an async load whose callbacks set titleBitmap; a bundled image is drawn while that is
 * null. Marquee positions and timings are fields advanced only in drawContent, and a thread
 * started there posts redraws while focus lasts.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.json.JSONObject;

/**
 * 专题跑马灯
 */
public class TopicMarqueeView extends BaseCanvasView {
    /**
     * Replaced by the load callbacks; when null, the next draw loads the fallback image.
     */
    public Bitmap titleBitmap;
    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    private String title;
    private int scrollOffset;
    private long scrollStartTime;
    private int scrollOffsetCopy;
    /**
     * volatile so the UI thread's check in startScrollThread sees the ticker thread resetting this
     * field to null.
     */
    private volatile Thread scrollThread;
    private long pauseStartTime;
    private String topicId;

    public TopicMarqueeView(Context context) {
        super(context);
    }

    /**
     * At most one ticker thread runs at a time. It posts a redraw every 100 ms while focused, then
     * clears the field so the next focus can start a new thread, and posts one last redraw so the
     * static layout appears.
     */
    private void startScrollThread() {
        if (scrollThread == null) {
            scrollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isFocusedState()) {
                            TopicMarqueeView.this.postInvalidate();
                            Thread.sleep(100);
                        }
                        // The field is cleared on both normal exit and the exception path, so a
                        // later focused draw can start a new thread.
                        scrollThread = null;
                        TopicMarqueeView.this.postInvalidate();
                    } catch (Exception e) {
                        scrollThread = null;
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
            scrollThread.start();
        }

    }

    @Override
    public void setData(JSONObject data) {
        try {
            // getString throws if a key is missing. Keys read before the failing one keep their
            // new values, later fields keep their old ones, and no image load starts.
            topicId = data.getString("pid");
            title = data.getString("pname");
            String url = data.getString("ppic");
            if (!TextUtils.isEmpty(url)) {
                ImageLoader2.loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Start, failure and cancel clear the bitmap, so the fallback shows until
                        // a load completes.
                        titleBitmap = null;
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        titleBitmap = null;
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        titleBitmap = bitmap;
                        TopicMarqueeView.this.postInvalidate();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        titleBitmap = null;
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = super.getWidth();
        bounds.bottom = bounds.top + ScaleUtils.scaleY(410);
        if (titleBitmap ==null){
            // The fallback stays in titleBitmap until a callback replaces or clears it.
            titleBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.zt_b);
        }
        if (titleBitmap!=null){
            canvas.drawBitmap(titleBitmap, null, bounds, null);
        }
        if (title != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scale(38));
            int textWidth = (int) paint.measureText(title);
            // Example, ignoring scaling, with width 600 and text width 800: left is -100 and
            // maxWidth is 600 + 100 - 28 = 672, so the name scrolls when focused. A name that fits
            // is simply centred.
            int left = (super.getWidth() - textWidth) / 2;
            int maxWidth = super.getWidth() - left - 28;
            int top = ScaleUtils.scaleY(420);
            if (textWidth > maxWidth && isFocusedState()) {
                // 0 means not started. The first focused draw records the time and places the
                // copies at -100 and -100 + 40 + 800 = 740.
                if (scrollStartTime == 0) {
                    scrollStartTime = System.currentTimeMillis();
                    pauseStartTime = scrollStartTime;
                    scrollOffset = left;
                    scrollOffsetCopy = left + 40 + textWidth;
                } else {
                    // For the first second both copies are held at their start positions.
                    if (System.currentTimeMillis() - pauseStartTime <= 1000) {
                        // 滚动之前暂停一会
                        scrollOffset = left;
                        scrollOffsetCopy = left + 40 + textWidth;
                    } else {
                        // The name moves 10 px at most once per 200 ms, while redraws come every
                        // 100 ms.
                        if (System.currentTimeMillis() - scrollStartTime > 200 && isFocusedState()) {
                            scrollStartTime = System.currentTimeMillis();
                            scrollOffset -= 10;
                            scrollOffsetCopy = scrollOffsetCopy - 10;
                            // A copy that is a full text width left of left (below -900 in the
                            // example) is placed 40 plus the text width after the other copy, so
                            // the two take turns.
                            if (scrollOffset < left - textWidth) {
                                scrollOffset = scrollOffsetCopy + 40 + textWidth;
                            }
                            if (scrollOffsetCopy < left - textWidth) {
                                scrollOffsetCopy = scrollOffset + 40 + textWidth;
                            }
                        } else if (!isFocusedState()) {
                            scrollOffset = left;
                            scrollOffsetCopy = left + 40 + textWidth;
                        }
                    }
                }

                canvas.save();
                // Both copies are clipped to the band from left to left + maxWidth.
                canvas.clipRect(left, 0, maxWidth + left, super.getHeight());
                canvas.drawText(title, scrollOffset, top + Math.abs(paint.ascent()), paint);
                canvas.drawText(title, scrollOffsetCopy, top + Math.abs(paint.ascent()), paint);
                canvas.restore();
                // This does nothing if a ticker thread is already running.
                startScrollThread();
            } else {
                // Resetting here makes each new focus begin with the one-second hold.
                scrollStartTime = 0;
                canvas.save();
                canvas.clipRect(left, 0, maxWidth + left, super.getHeight());
                canvas.drawText(title, left, top + Math.abs(paint.ascent()), paint);
                canvas.restore();
            }
        }
    }

    public String getPid() {
        return topicId;
    }
}
