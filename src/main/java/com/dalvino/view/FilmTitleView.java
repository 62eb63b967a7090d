/*
 * Shows a film entry as a poster with its title below. While the view is focused and the title is
 * too wide, the title scrolls as a two-copy marquee. setData parses the JSON through
 * SearchDataBean, takes the title and starts an async poster load whose callbacks set the poster
 * field. drawContent uses a bundled image while the poster is null. Marquee positions and timings
 * are fields advanced only in drawContent, while a background thread it starts keeps requesting
 * redraws until focus is lost.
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
import com.dalvino.bean.SearchDataBean;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.json.JSONObject;

/**
 * 影视列表中间标题
 */
public class FilmTitleView extends BaseCanvasView {
    private Bitmap poster;
    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    private String title;
    /**
     * x positions of the two title copies while scrolling. The second trails the first by the text
     * width plus 40.
     */
    private int scrollX1;
    /**
     * Time of the last scroll step. 0 means the marquee has not started, so the next focused draw
     * begins it with a hold.
     */
    private long scrollStartTime;
    private int scrollX2;
    private Thread scrollThread;
    private long pauseStartTime;
    private SearchDataBean searchData = new SearchDataBean();

    public FilmTitleView(Context context) {
        super(context);
    }

    /**
     * At most one ticker thread runs at a time. It redraws every 100 ms while focused, then clears
     * the field so a later focus can start again, and posts one final redraw.
     */
    private void startScrollThread() {
        if (scrollThread == null) {
            scrollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isFocusedState()) {
                            FilmTitleView.this.postInvalidate();
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // This sits after the catch, so it also runs when the sleep is interrupted,
                    // letting a later draw start a new thread.
                    scrollThread = null;
                    FilmTitleView.this.postInvalidate();
                }
            });
            scrollThread.start();
        }

    }

    @Override
    public void setData(JSONObject data) {
        try {
            if (searchData == null) {
                searchData = new SearchDataBean();
            }
            // The same bean is refilled on each call. Any exception, including one from parsing,
            // is printed and ends the call early.
            searchData.parserFilmZhungtiData(data);
            title = searchData.getTitle();
            // Reset so a new title restarts the marquee from its hold.
            scrollStartTime = 0;
            String url = searchData.getPic();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader2.loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Start, failure and cancel all clear poster, so the bundled fallback
                        // shows until a bitmap arrives.
                        poster = null;
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        poster = null;
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        poster = bitmap;
                        FilmTitleView.this.postInvalidate();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        poster = null;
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
        if (poster == null) {
            // The fallback is stored in poster and stays until a load callback replaces or clears
            // it.
            poster = ImageLoader2.loadBitmapFromResource(R.drawable.zt_b);
        }
        if (poster != null) {
            canvas.drawBitmap(poster, null, bounds, null);
        }
        if (title != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScaleUtils.scale(38));
            int textWidth = (int) paint.measureText(title);
            // Example, ignoring scaling, with width 600 and text width 800: left is -100 + 5 = -95
            // and maxWidth is 600 + 95 - 28 = 667, so the title scrolls when focused.
            int left = ((super.getWidth() - textWidth) / 2) + ScaleUtils.scale(5);
            int maxWidth = super.getWidth() - left - 28;
            int top = ScaleUtils.scaleY(420);
            if (textWidth > maxWidth && isFocusedState()) {
                if (scrollStartTime == 0) {
                    scrollStartTime = System.currentTimeMillis();
                    pauseStartTime = scrollStartTime;
                    // In that example the copies start at -95 and at -95 + 40 + 800 = 745.
                    scrollX1 = left;
                    scrollX2 = left + 40 + textWidth;
                } else {
                    // For the first second both copies are held at their start positions.
                    if (System.currentTimeMillis() - pauseStartTime <= 1000) {
                        // 滚动之前暂停一会
                        scrollX1 = left;
                        scrollX2 = left + 40 + textWidth;
                    } else {
                        // The title moves 10 px at most once per 200 ms, while the thread redraws
                        // every 100 ms.
                        if (System.currentTimeMillis() - scrollStartTime > 200 && isFocusedState()) {
                            scrollStartTime = System.currentTimeMillis();
                            scrollX1 -= 10;
                            scrollX2 = scrollX2 - 10;
                            // A copy that is a full text width left of left (below -895 in the
                            // example) jumps to 40 plus the text width after the other copy, so
                            // the two take turns.
                            if (scrollX1 < left - textWidth) {
                                scrollX1 = scrollX2 + 40 + textWidth;
                            }
                            if (scrollX2 < left - textWidth) {
                                scrollX2 = scrollX1 + 40 + textWidth;
                            }
                        } else if (!isFocusedState()) {
                            scrollX1 = left;
                            scrollX2 = left + 40 + textWidth;
                        }
                    }
                }

                canvas.save();
                // Both copies are clipped to the band from left to left + maxWidth.
                canvas.clipRect(left, 0, maxWidth + left, super.getHeight());
                canvas.drawText(title, scrollX1, top + Math.abs(paint.ascent()), paint);
                canvas.drawText(title, scrollX2, top + Math.abs(paint.ascent()), paint);
                canvas.restore();
                startScrollThread();
            } else {
                // Any unfocused or fitting draw resets the marquee, so refocusing starts again
                // from the hold.
                scrollStartTime = 0;
                canvas.save();
                canvas.clipRect(left, 0, maxWidth + left, super.getHeight());
                canvas.drawText(title, left, top + Math.abs(paint.ascent()), paint);
                canvas.restore();
            }
        }
    }

    public SearchDataBean getSearchData() {
        return searchData;
    }
}
