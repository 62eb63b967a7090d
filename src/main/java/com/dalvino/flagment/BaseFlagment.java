/*
 * A horizontally scrolling strip of tiles with a movable focus frame, built on RelativeLayout as a
 * base for the strip screens. Subclasses add tiles tagged and positioned in design units, create
 * the overlay view fv, and call moveto with a tile tag. The frame then glides from the current
 * tile to the target on a background thread, and the overlay paints it by stretching a bitmap.
 * Subclasses scroll the strip by adding a pixel distance to dx and calling startScroller. A second
 * thread works that distance off in accelerating steps through scroll(), which keeps the running
 * offset in ox. Both threads stop once their view is no longer shown and clear their field, so the
 * next call starts a fresh one.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import base.main.MainActivity;
import base.device.ScreenAdapter;
import base.nview.PaintableView;

import com.dalvino.screen.MainScreen2;
import com.dalvino.view.PositionedView;

public class BaseFlagment extends RelativeLayout {

    public BaseFlagment(Context context) {
        super(context);
    }

    /**
     * Overlay that paints the frame; subclasses must assign it before drawFocus, moveto, setHide,
     * tileSizeChanged or reset run, since all of them dereference it.
     */
    protected PaintableView fv;
    /**
     * While true the frame is not painted; restoreCur clears it again.
     */
    private boolean hide;

    /**
     * Called from the overlay's paint callback, so each repaint also makes sure the animation
     * thread is running.
     */
    protected void drawFocus(Canvas canvas) {
        if (hide) {
            return;
        }

        startScroll();
        try {

            // Scales the animated rectangle in pos to screen pixels and widens it by one pixel on
            // every side (left and top minus 1, width and height plus 2).
            drawFocus(canvas, ScreenAdapter.scaleWidth(pos[0]) - 1, ScreenAdapter.scaleHeight(pos[1]) - 1, ScreenAdapter.scaleWidth(pos[2]) + 2, ScreenAdapter.scaleHeight(pos[3]) + 2);

        } catch (Exception e) {

        }
    }

    /**
     * Pixel distance still to scroll: positive moves the content right, negative moves it left;
     * startScroller's thread works it down to zero.
     */
    protected int dx;

    /**
     * Total horizontal offset scrolled so far, so content position 0 is restored by scrolling -ox.
     */
    protected int ox;

    /**
     * Draws eight slices of a 192-unit square bitmap (corners 66 units, middle band 66 to 126)
     * around the rectangle, reaching 46 scaled pixels outside it; the centre is left out so the
     * tile shows through.
     */
    private void drawFocus(Canvas canvas, int l, int t, int width, int height) {
        Bitmap bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("focus.png");
        // The bitmap may not be cached yet, so the overlay is invalidated to try again on the next
        // frame.
        if (bm == null) {
            fv.invalidate();
            return;
        }
        // 左上
        final int W = ScreenAdapter.scaleMin(132 / 2);
        src.left = 0;
        src.top = 0;
        src.right = 132 / 2;
        src.bottom = 132 / 2;

        dst.left = l - ScreenAdapter.scaleWidth(46);
        dst.top = t - ScreenAdapter.scaleHeight(46);
        dst.right = dst.left + W;
        dst.bottom = dst.top + W;
        canvas.drawBitmap(bm, src, dst, null);

        // 右上
        src.left = 252 / 2;
        src.top = 0;
        src.right = 384 / 2;
        src.bottom = 132 / 2;

        dst.left = l + width + ScreenAdapter.scaleWidth(46) - W;
        dst.top = t - ScreenAdapter.scaleHeight(46);
        dst.right = dst.left + W;
        dst.bottom = dst.top + W;
        canvas.drawBitmap(bm, src, dst, null);

        // 左下
        src.left = 0;
        src.top = 252 / 2;
        src.right = 132 / 2;
        src.bottom = 384 / 2;

        dst.left = l - ScreenAdapter.scaleWidth(46);
        dst.top = t + height + ScreenAdapter.scaleHeight(46) - W;
        dst.right = dst.left + W;
        dst.bottom = dst.top + W;
        canvas.drawBitmap(bm, src, dst, null);

        // 右下
        src.left = 252 / 2;
        src.top = 252 / 2;
        src.right = 384 / 2;
        src.bottom = 384 / 2;

        dst.left = l + width + ScreenAdapter.scaleWidth(46) - W;
        dst.top = t + height + ScreenAdapter.scaleHeight(46) - W;
        dst.right = dst.left + W;
        dst.bottom = dst.top + W;
        canvas.drawBitmap(bm, src, dst, null);

        // 绘制上
        src.left = 132 / 2;
        src.top = 0;
        src.right = 252 / 2;
        src.bottom = 132 / 2;

        // Edges stretch between the inner ends of the corners, so their length follows the
        // rectangle while their thickness stays W.
        dst.left = l - ScreenAdapter.scaleWidth(46) + W;
        dst.top = t - ScreenAdapter.scaleHeight(46);
        dst.right = l + width + ScreenAdapter.scaleWidth(46) - W;
        dst.bottom = dst.top + W;
        canvas.drawBitmap(bm, src, dst, null);

        // 绘制下
        src.left = 132 / 2;
        src.top = 252 / 2;
        src.right = 252 / 2;
        src.bottom = 384 / 2;

        dst.left = l - ScreenAdapter.scaleWidth(46) + W;
        dst.top = t + height + ScreenAdapter.scaleHeight(46) - W;
        dst.right = l + width + ScreenAdapter.scaleWidth(46) - W;
        dst.bottom = dst.top + W;
        canvas.drawBitmap(bm, src, dst, null);

        // 绘制左
        src.left = 0;
        src.top = 132 / 2;
        src.right = 132 / 2;
        src.bottom = 252 / 2;

        dst.left = l - ScreenAdapter.scaleWidth(46);
        dst.top = t - ScreenAdapter.scaleHeight(46) + W;
        dst.right = dst.left + W;
        dst.bottom = t + height + ScreenAdapter.scaleHeight(46) - W;
        canvas.drawBitmap(bm, src, dst, null);

        // 绘制右
        src.left = 252 / 2;
        src.top = 132 / 2;
        src.right = 384 / 2;
        src.bottom = 252 / 2;

        dst.left = l + width + ScreenAdapter.scaleWidth(46) - W;
        dst.top = t - ScreenAdapter.scaleHeight(46) + W;
        dst.right = dst.left + W;
        dst.bottom = t + height + ScreenAdapter.scaleHeight(46) - W;
        canvas.drawBitmap(bm, src, dst, null);
    }

    private Rect src = new Rect();

    private Rect dst = new Rect();

    /**
     * Frame rectangle in design units as left, top, width, height; a left of -1000 keeps it off
     * screen until moveto places it.
     */
    private int pos[] = {-1000, 0, 0, 0};

    /**
     * Percentages of the cur-to-to distance added on each 20 ms tick; they sum to 100. A 338-unit
     * move adds 33, 84, 101, 84 and 33, reaching 335 through integer truncation, and the final
     * snap adds the remaining 3.
     */
    private final int scrollSteps[] = {10, 25, 30, 25, 10};

    /**
     * Tag of the tile the frame rests on; to is the tag it is moving towards, or null when it is
     * idle.
     */
    private String cur;

    private String to;

    private Thread scroller;

    /**
     * At most one animator runs. Every 20 ms while fv is shown and a target is set, it takes the
     * five scrollSteps, then on the next tick commits the target and snaps pos exactly onto that
     * tile.
     */
    private void startScroll() {
        if (scroller != null) {
            return;
        }

        scroller = new Thread(new Runnable() {
            int index = 0;

            @Override
            public void run() {
                try {
                    while (fv.isShown()) {
                        if (to != null) {
                            if (index < scrollSteps.length) {
                                // Distances are recomputed from both tiles' positions on each
                                // tick, so a target changed mid-move steers the remaining steps
                                // towards the new tile.
                                int[] to_pos = ((PositionedView) findViewWithTag(to)).getPos();
                                int[] cur_pos = ((PositionedView) findViewWithTag(cur)).getPos();

                                int ox = to_pos[0] - cur_pos[0];
                                int oy = to_pos[1] - cur_pos[1];
                                int ow = to_pos[2] - cur_pos[2];
                                int oh = to_pos[3] - cur_pos[3];
                                int step = scrollSteps[index];
                                pos[0] += ox * step / 100;
                                pos[1] += oy * step / 100;
                                pos[2] += ow * step / 100;
                                pos[3] += oh * step / 100;
                                fv.postInvalidate();
                                index++;
                            } else if (index > 0) {
                                index = 0;
                                // moveto sets to under the same lock, so the target is committed
                                // and cleared together.
                                synchronized (BaseFlagment.this) {
                                    cur = to;
                                    to = null;
                                }

                                int[] to_pos = ((PositionedView) findViewWithTag(cur)).getPos();
                                pos[0] = to_pos[0];
                                pos[1] = to_pos[1];
                                pos[2] = to_pos[2];
                                pos[3] = to_pos[3];
                                fv.postInvalidate();
                            }
                        }
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clearing the field lets the next drawFocus start a new thread after the overlay
                // has been hidden.
                scroller = null;
            }
        });
        scroller.start();
    }

    /**
     * The first call (cur still null) jumps the frame straight onto the tile; later calls queue an
     * animated move, and a tag equal to cur is ignored.
     */
    public void moveto(String tag) {
        if (cur == null) {
            cur = tag;
            int[] pos = ((PositionedView) findViewWithTag(cur)).getPos();
            this.pos[0] = pos[0];
            this.pos[1] = pos[1];
            this.pos[2] = pos[2];
            this.pos[3] = pos[3];
            fv.postInvalidate();
        } else {
            synchronized (this) {
                if (!cur.equals(tag)) {
                    to = tag;
                }
            }
        }
        // Repainting runs drawFocus, which starts the animator if it has stopped.
        fv.invalidate();
    }

    /**
     * Width of the scrollable content in pixels; subclasses override it to bound right scrolling.
     */
    public int getMw() {
        return 0;
    }

    private Thread fscroller;

    /**
     * The step starts at 20 px and grows by 4 each tick, so dx=338 drains in ten ticks: 20, 24, …,
     * 52 (324 in all), then 14. The step size returns to 20 once dx reaches 0.
     */
    protected void startScroller() {
        if (fscroller != null) {
            return;
        }

        fscroller = new Thread(new Runnable() {
            int dd = 20;

            @Override
            public void run() {
                try {
                    while (isShown()) {
                        if (BaseFlagment.this.dx > 0) {
                            // The step is taken off dx even when the bound below blocks the
                            // scroll.
                            int d = Math.min(BaseFlagment.this.dx, dd);
                            BaseFlagment.this.dx -= d;
                            dd += 4;

                            // Scrolls right only while the offset has not passed content width
                            // minus screen width.
                            if (BaseFlagment.this.ox <= getMw() - ScreenAdapter.getScreenWidth()) {
                                // 右滚动
                                BaseFlagment.this.scroll(d);
                                postInvalidate();
                                fv.postInvalidate();
                            }
                        } else if (BaseFlagment.this.dx < 0) {
                            // 左滚动
                            int d = -dd;

                            // Clamps the left step to what is left of dx and, through the next
                            // check, so the offset cannot go below 0; in that case dx is cleared.
                            if (d < BaseFlagment.this.dx) {
                                d = BaseFlagment.this.dx;
                            }
                            if (-d > BaseFlagment.this.ox) {
                                d = -BaseFlagment.this.ox;
                                BaseFlagment.this.dx = 0;
                            } else
                                BaseFlagment.this.dx -= d;
                            dd += 4;

                            if (BaseFlagment.this.ox >= 0) {
                                BaseFlagment.this.scroll(d);
                                postInvalidate();
                                fv.postInvalidate();
                            } else if (BaseFlagment.this.ox < 0) {
                                BaseFlagment.this.dx = 0;
                                BaseFlagment.this.scroll(-BaseFlagment.this.ox);
                                postInvalidate();
                                fv.postInvalidate();
                            }
                        } else {
                            dd = 20;
                        }
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fscroller = null;
            }
        });
        fscroller.start();
    }

    /**
     * Key hooks do nothing here; strip subclasses override the ones they handle.
     */
    public void ok() {

    }

    public void down() {

    }

    public void up() {

    }

    public void right() {

    }

    public void left() {

    }

    public void menu() {
    }

    public void tileSizeChanged() {
        fv.invalidate();
    }

    /**
     * Keeps the flag and the overlay's visibility in step, and changes visibility only when it
     * differs.
     */
    public void setHide(boolean hide) {
        this.hide = hide;

        if (hide) {
            if (fv.getVisibility() != INVISIBLE) {
                fv.setVisibility(INVISIBLE);
            }
        } else if (fv.getVisibility() != VISIBLE) {
            fv.setVisibility(VISIBLE);
        }
        fv.invalidate();
    }

    /**
     * Asks the activity to focus the last tile; with none yet it uses the current tab id, so tab 2
     * gives "ft-200".
     */
    public void restoreCur() {
        hide = false;

        if (cur == null) {
            int curFlag = ((MainScreen2) MainActivity.getInstance().getCurScr())
                    .getCurTabId();
            MainActivity.getInstance().waitFocus("ft-" + curFlag * 100);
        } else {
            MainActivity.getInstance().waitFocus(cur);
        }
    }

    private int imageIndex;

    public void setImageIndex(int index) {
        this.imageIndex = index;
    }

    public int getImageIndex() {
        return this.imageIndex;
    }

    public void changed(boolean b) {

    }

    public void toEnd(boolean b) {

    }

    /**
     * Scrolls back to offset 0 and forgets cur, so the next moveto jumps instead of animating;
     * pos[0] = -1000 moves the frame off screen.
     */
    public void reset() {
        scroll(-ox);
        this.cur = null;
        this.pos[0] = -1000;
        fv.invalidate();
    }


    public void scrollToEnd(final int end) {
        // Passes the difference from the current offset, so scrollToEnd(500) with ox at 200
        // scrolls by 300.
        scroll(end - ox);
    }

    /**
     * Runs on the UI thread. ox changes only when the posted runnable runs, so a read made
     * straight after this call can still see the old offset.
     */
    public void scroll(final int offsetX) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFlagment.this.scrollBy(offsetX, 0);
                BaseFlagment.this.ox += offsetX;
            }
        });
    }

    public boolean isHide() {
        return hide;
    }

    public void update() {

    }

}
