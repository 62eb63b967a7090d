/*
 * Draws a focus frame around child views found by tag, moves it between them, and scrolls the
 * layout by pending distances, using two background threads. moveto records a target tag. Each
 * drawFocus pass starts a scroller thread, unless one is already running, which moves the shared
 * pos rectangle toward the target's getPos() rectangle in five eased ticks 20 ms apart and posts a
 * repaint of fv after each tick. A second thread, started by startScroller, turns the volatile dx
 * into accelerating scroll steps. scroll applies those steps on the UI thread and adds them to ox.
 * The remaining methods reset, restore or hand off focus through MainActivity and the MainScreen2
 * tab calls.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import base.main.MainActivity;
import base.nview.FocusDrawView;
import base.nview.FocusScrollView;
import base.nview.NHorizontalScrollView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.screen.MainScreen2;
import com.dalvino.ui.main.mine.MineFragment;
import com.dalvino.jingpin.JingPinHomeItemView;
import com.dalvino.uploadfile.tool.BitmapLoader;
import com.dalvino.view.ChoosableListView;
import com.dalvino.view.JingPingHomeItemView;
import com.dalvino.view.PositionedView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * getMw and getMh return 0 and the key handlers are empty at this level, so the right-hand limit
 * in startScroller is zero minus the screen width unless getMw is overridden.
 */
public abstract class FocusScrollLayout extends RecommendConstants {
    /**
     * Focus tags are this prefix plus tab times 100; tab 3 gives "ft-300". restoreCur and toEndOpe
     * build the same text from the literal "ft-".
     */
    public static final String FOCUS_TAG_PREFIX = "ft-";
    /**
     * Tag of the tile the frame rests on. A null value means no frame is placed, so the next
     * moveto snaps straight to its tile instead of animating.
     */
    protected String cur;
    /**
     * Pending scroll distance, positive to the right and negative to the left. The fscroller
     * thread consumes it while callers write it, so it is declared volatile.
     */
    protected volatile int dx;
    private Bitmap focusBitmap;
    private Thread fscroller;
    protected FocusDrawView fv;
    private boolean hide;
    private int imageIndex;
    /**
     * Total scroll applied so far, updated only inside the UI-thread runnables of scroll and
     * scrollY. For tabs 1 and 9 it therefore holds a vertical offset.
     */
    protected volatile int ox;
    private Thread scroller;
    /**
     * Tag the frame is animating toward. It is cleared once the frame lands, and while it is null
     * the scroller thread only sleeps.
     */
    private String targetTag;
    /**
     * Per-tick percentages of the full distance, adding up to 100, so the frame starts slow,
     * speeds up, then slows before landing.
     */
    private final int[] scaleSteps = {10, 25, 30, 25, 10};
    /**
     * src and dst are reused by every drawBitmap call, so each block of the nine-patch code sets
     * all four fields before drawing.
     */
    private Rect src = new Rect();
    private Rect dst = new Rect();
    /**
     * Frame rectangle in unscaled units: left, top, width, height, since drawFocus adds width to
     * left. A left of -1000 keeps the frame off screen until a tile is chosen; reset puts it back
     * there.
     */
    private int[] pos = {-1000, 0, 0, 0};
    /**
     * Row 0 holds the no-data message in simplified characters and row 1 holds it in traditional
     * characters.
     */
    public final String[][] NO_RECOMMEND_DATA = {new String[]{"您的网络被外星人干扰了！"}, new String[]{"您的網絡被外星人幹擾了！"}};

    public FocusScrollLayout(Context context) {
        super(context);
    }

    /**
     * The frame is grown by 1 px on each side: 1 is subtracted from the origin and 2 added to the
     * size, so it sits just outside the tile. Calling startScroll on every draw restarts the
     * animation thread whenever it has ended.
     */
    protected void drawFocus(Canvas canvas) {
        if (!this.hide) {
            startScroll();
            try {
                drawFocus(canvas, ScaleUtils.scaleX(this.pos[0]) - 1, ScaleUtils.scaleY(this.pos[1]) - 1, ScaleUtils.scaleX(this.pos[2]) + 2, ScaleUtils.scaleY(this.pos[3]) + 2);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Paints at the caller's rectangle without checking hide and without reading or changing pos.
     */
    protected void drawFocusNow(Canvas canvas, int[] focuPos) {
        startScroll();
        try {
            drawFocus(canvas, ScaleUtils.scaleX(focuPos[0]) - 1, ScaleUtils.scaleY(focuPos[1]) - 1, ScaleUtils.scaleX(focuPos[2]) + 2, ScaleUtils.scaleY(focuPos[3]) + 2);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // Draws the focus frame as a nine-patch: four corners, top/bottom edges and left/right edges.
    private void drawFocus(Canvas canvas, int rx, int ry, int rw, int rh) {
        // The bitmap is loaded lazily and reloaded after recycling. If loading fails, fv is
        // invalidated so the next draw tries again.
        if (this.focusBitmap == null || this.focusBitmap.isRecycled()) {
            this.focusBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.frame_foc);
        }
        if (this.focusBitmap == null) {
            this.fv.invalidate();
            return;
        }
        // The source bitmap is 192 px square with 66 px corners and a 60 px middle band (66 to
        // 126). At scale 1, with rx = 100, the top-left corner covers 56 to 122, because the
        // frame's outer edge starts 44 px left of the rectangle and 45 px above it.
        int s = ScaleUtils.scale(66);
        this.src.left = 0;
        this.src.top = 0;
        this.src.right = 66;
        this.src.bottom = 66;
        this.dst.left = rx - ScaleUtils.scaleX(44);
        this.dst.top = ry - ScaleUtils.scaleY(45);
        this.dst.right = this.dst.left + s;
        this.dst.bottom = this.dst.top + s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
        this.src.left = 126;
        this.src.top = 0;
        this.src.right = 192;
        this.src.bottom = 66;
        this.dst.left = (rx + rw) + ScaleUtils.scaleX(44) - s;
        this.dst.top = ry - ScaleUtils.scaleY(45);
        this.dst.right = this.dst.left + s;
        this.dst.bottom = this.dst.top + s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
        this.src.left = 0;
        this.src.top = 126;
        this.src.right = 66;
        this.src.bottom = 192;
        this.dst.left = rx - ScaleUtils.scaleX(44);
        this.dst.top = (ry + rh) + ScaleUtils.scaleY(45) - s;
        this.dst.right = this.dst.left + s;
        this.dst.bottom = this.dst.top + s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
        this.src.left = 126;
        this.src.top = 126;
        this.src.right = 192;
        this.src.bottom = 192;
        this.dst.left = (rx + rw) + ScaleUtils.scaleX(44) - s;
        this.dst.top = (ry + rh) + ScaleUtils.scaleY(45) - s;
        this.dst.right = this.dst.left + s;
        this.dst.bottom = this.dst.top + s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
        // The four edge strips are stretched between the corners. The centre region 66 to 126 is
        // never drawn, so the focused tile shows through.
        this.src.left = 66;
        this.src.top = 0;
        this.src.right = 126;
        this.src.bottom = 66;
        this.dst.left = rx - ScaleUtils.scaleX(44) + s;
        this.dst.top = ry - ScaleUtils.scaleY(45);
        this.dst.right = (rx + rw) + ScaleUtils.scaleX(44) - s;
        this.dst.bottom = this.dst.top + s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
        this.src.left = 66;
        this.src.top = 126;
        this.src.right = 126;
        this.src.bottom = 192;
        this.dst.left = rx - ScaleUtils.scaleX(44) + s;
        this.dst.top = (ry + rh) + ScaleUtils.scaleY(45) - s;
        this.dst.right = (rx + rw) + ScaleUtils.scaleX(44) - s;
        this.dst.bottom = this.dst.top + s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
        this.src.left = 0;
        this.src.top = 66;
        this.src.right = 66;
        this.src.bottom = 126;
        this.dst.left = rx - ScaleUtils.scaleX(44);
        this.dst.top = ry - ScaleUtils.scaleY(45) + s;
        this.dst.right = this.dst.left + s;
        this.dst.bottom = (ry + rh) + ScaleUtils.scaleY(45) - s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
        this.src.left = 126;
        this.src.top = 66;
        this.src.right = 192;
        this.src.bottom = 126;
        this.dst.left = (rx + rw) + ScaleUtils.scaleX(44) - s;
        this.dst.top = ry - ScaleUtils.scaleY(45) + s;
        this.dst.right = this.dst.left + s;
        this.dst.bottom = (ry + rh) + ScaleUtils.scaleY(45) - s;
        canvas.drawBitmap(this.focusBitmap, this.src, this.dst, null);
    }

    /**
     * Only one scroller runs at a time: a new thread is made only while the field is null, and the
     * thread clears the field as it exits.
     */
    private void startScroll() {
        if (this.scroller == null) {
            this.scroller = new Thread(new Runnable() {
                int step = 0;

                @Override
                public void run() {
                    try {
                        while (FocusScrollLayout.this.fv.isShown()) {
                            if (FocusScrollLayout.this.targetTag != null) {
                                // Each tick recomputes the full distance from cur's view to the
                                // target's view and adds that tick's percentage of it. With dl =
                                // 205, the ticks add 20, 51, 61, 51 and 20, which is 203, so
                                // integer truncation leaves 2 for the snap below.
                                if (this.step < FocusScrollLayout.this.scaleSteps.length) {
                                    // Both tags must resolve to PositionedView children. A missing
                                    // view makes getPos throw, which ends the loop and falls
                                    // through to the cleanup after it.
                                    int[] tar = ((PositionedView) FocusScrollLayout.this.findViewWithTag(FocusScrollLayout.this.targetTag)).getPos();
                                    int[] cur = ((PositionedView) FocusScrollLayout.this.findViewWithTag(FocusScrollLayout.this.cur)).getPos();
                                    int dl = tar[0] - cur[0];
                                    int dt = tar[1] - cur[1];
                                    int dr = tar[2] - cur[2];
                                    int db = tar[3] - cur[3];
                                    int[] posLeft = FocusScrollLayout.this.pos;
                                    posLeft[0] = posLeft[0] + ((FocusScrollLayout.this.scaleSteps[this.step] * dl) / 100);
                                    int[] posTop = FocusScrollLayout.this.pos;
                                    posTop[1] = posTop[1] + ((FocusScrollLayout.this.scaleSteps[this.step] * dt) / 100);
                                    FocusScrollLayout.this.pos[2] = ((FocusScrollLayout.this.scaleSteps[this.step] * dr) / 100) + FocusScrollLayout.this.pos[2];
                                    int[] posBottom = FocusScrollLayout.this.pos;
                                    posBottom[3] = posBottom[3] + ((FocusScrollLayout.this.scaleSteps[this.step] * db) / 100);
                                    FocusScrollLayout.this.fv.postInvalidate();
                                    this.step++;
                                } else if (this.step > 0) {
                                    this.step = 0;
                                    FocusScrollLayout.this.cur = FocusScrollLayout.this.targetTag;
                                    FocusScrollLayout.this.targetTag = null;
                                    int[] pos = ((PositionedView) FocusScrollLayout.this.findViewWithTag(FocusScrollLayout.this.cur)).getPos();
                                    FocusScrollLayout.this.pos[0] = pos[0];
                                    FocusScrollLayout.this.pos[1] = pos[1];
                                    FocusScrollLayout.this.pos[2] = pos[2];
                                    FocusScrollLayout.this.pos[3] = pos[3];
                                    FocusScrollLayout.this.fv.postInvalidate();
                                }
                            }
                            // 20 ms per tick, so a move takes about 100 ms plus one tick for the
                            // snap.
                            Thread.sleep(20L);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // When fv stops being shown or an exception ends the loop mid-move, the frame
                    // jumps straight to the pending target, if its view exists, so no
                    // half-finished position remains.
                    if (FocusScrollLayout.this.targetTag != null) {
                        FocusScrollLayout.this.cur = FocusScrollLayout.this.targetTag;
                        FocusScrollLayout.this.targetTag = null;
                        if (FocusScrollLayout.this.findViewWithTag(FocusScrollLayout.this.cur) != null) {
                            int[] pos2 = ((PositionedView) FocusScrollLayout.this.findViewWithTag(FocusScrollLayout.this.cur)).getPos();
                            FocusScrollLayout.this.pos[0] = pos2[0];
                            FocusScrollLayout.this.pos[1] = pos2[1];
                            FocusScrollLayout.this.pos[2] = pos2[2];
                            FocusScrollLayout.this.pos[3] = pos2[3];

                            FocusScrollLayout.this.fv.postInvalidate();
                        }
                    }
                    // Clearing the field lets the next drawFocus start a fresh thread.
                    FocusScrollLayout.this.scroller = null;
                }
            });
            this.scroller.start();
        }
    }

    /**
     * Scrolling accelerates: step starts at 20 and grows by 4 each tick while dx is nonzero, then
     * returns to 20 once dx reaches 0. The loop ends when this layout is no longer shown.
     */
    protected void startScroller() {
        if (this.fscroller == null) {
            this.fscroller = new Thread(new Runnable() {
                int step = 20;

                @Override
                public void run() {
                    try {
                        while (FocusScrollLayout.this.isShown()) {
                            if (FocusScrollLayout.this.dx > 0) {
                                // With dx = 50, the ticks scroll 20, 24 and then 6, leaving dx at
                                // 0. dx is reduced even when the limit below blocks the scroll, so
                                // pending distance past the limit is dropped.
                                int delta = Math.min(FocusScrollLayout.this.dx, this.step);
                                FocusScrollLayout.this.dx -= delta;
                                this.step += 4;
                                if (FocusScrollLayout.this.ox <= FocusScrollLayout.this.getMw() - ScaleUtils.getScreenWidth()) {
                                    FocusScrollLayout.this.scroll(delta);
                                    FocusScrollLayout.this.postInvalidate();
                                    FocusScrollLayout.this.fv.postInvalidate();
                                }
                            } else if (FocusScrollLayout.this.dx < 0) {
                                // delta is clamped so it never goes past the remaining dx, and
                                // never past ox back to 0. With ox = 30, dx = -100 and step 20,
                                // delta is -20 and dx becomes -80.
                                int delta = -this.step;
                                if (delta < FocusScrollLayout.this.dx) {
                                    delta = FocusScrollLayout.this.dx;
                                }
                                if (-delta > FocusScrollLayout.this.ox) {
                                    delta = -FocusScrollLayout.this.ox;
                                    FocusScrollLayout.this.dx = 0;
                                } else {
                                    FocusScrollLayout.this.dx -= delta;
                                }
                                this.step += 4;
                                if (FocusScrollLayout.this.ox >= 0) {
                                    FocusScrollLayout.this.scroll(delta);
                                    FocusScrollLayout.this.postInvalidate();
                                    FocusScrollLayout.this.fv.postInvalidate();
                                } else if (FocusScrollLayout.this.ox < 0) {
                                    FocusScrollLayout.this.dx = 0;
                                    FocusScrollLayout.this.scroll(-FocusScrollLayout.this.ox);
                                    FocusScrollLayout.this.postInvalidate();
                                    FocusScrollLayout.this.fv.postInvalidate();
                                }
                            } else {
                                this.step = 20;
                            }
                            Thread.sleep(20L);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    FocusScrollLayout.this.fscroller = null;
                }
            });
            this.fscroller.start();
        }
    }


    /**
     * ox changes only when the runnable runs on the UI thread, so the scroller thread's checks see
     * the offset as of the last applied step.
     */
    public void scroll(final int delta) {
        MainActivity.getInstance().runOnUiThread(() -> {
            scrollBy(delta, 0);
            ox += delta;
        });
    }
    /**
     * Scrolls vertically but adds to the same ox, which reset relies on for tabs 1 and 9.
     */
    public void scrollY(final int delta) {
        MainActivity.getInstance().runOnUiThread(() -> {
            scrollBy(0, delta);
            ox += delta;
        });
    }

    /**
     * Content width and height used as scroll bounds; both are 0 at this level.
     */
    public int getMw() {
        return 0;
    }

    public int getMh() {
        return 0;
    }

    /**
     * The first call snaps the frame to the tag's rectangle immediately. Later calls with a
     * different tag only set targetTag, and the invalidate triggers drawFocus, which starts the
     * scroller. Repeating the current tag changes nothing.
     */
    public void moveto(String tag) {
        if (this.cur == null) {
            this.cur = tag;
            int[] pos = ((PositionedView) findViewWithTag(this.cur)).getPos();
            this.pos[0] = pos[0];
            this.pos[1] = pos[1];
            this.pos[2] = pos[2];
            this.pos[3] = pos[3];
            this.fv.postInvalidate();
        } else if (!this.cur.equals(tag)) {
            this.targetTag = tag;
        }
        this.fv.invalidate();
    }

    /**
     * Unlike moveto, this never animates. It sets cur even when no view has the tag, and in that
     * case pos is left unchanged.
     */
    public void jumpTo(String tag) {
        this.cur = tag;
        PositionedView target = findViewWithTag(tag);
        if (target != null) {
            int[] pos = target.getPos();
            this.pos[0] = pos[0];
            this.pos[1] = pos[1];
            this.pos[2] = pos[2];
            this.pos[3] = pos[3];

            this.fv.postInvalidate();
        }
    }

    /**
     * The key handlers from here through menu do nothing at this level.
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
        this.fv.invalidate();
    }

    /**
     * drawFocus checks the hide flag, while fv's visibility is set separately. The frame view is
     * only touched when fv is non-null.
     */
    public void setHide(boolean hide) {
        this.hide = hide;
        if (this.fv != null) {
            if (hide && this.fv.getVisibility() != INVISIBLE) {
                this.fv.setVisibility(INVISIBLE);
            } else if (this.fv.getVisibility() != VISIBLE) {
                this.fv.setVisibility(VISIBLE);
            }
            this.fv.invalidate();
        }
    }

    /**
     * Always clears hide. With no current tile and a MainScreen2 showing, focus goes to the
     * current tab's first tag ("ft-" + tab*100); tab 0 also switches the MineFragment marquee.
     * With a current tile, tabs 0, 1 and 9 clear cur so moveto snaps to the first tile, and other
     * tabs return focus to cur.
     */
    public void restoreCur(int tabIndex) {
        this.hide = false;
        if (this.cur == null) {
            if (MainActivity.getInstance().getCurScr() instanceof MainScreen2) {
                MainScreen2 sc = (MainScreen2) MainActivity.getInstance().getCurScr();
                if (sc != null) {
                    int tab = sc.getCurTabId();
                    if (tab == 0) {
                        MainActivity.getInstance().waitFocus("ft-" + (tab * 100));
                        if (MineFragment.instance != null) {
                            MineFragment.instance.switchMarquee(null, "ft-" + (tab * 100));
                        }
                    } else if (findViewWithTag(FOCUS_TAG_PREFIX + (tab * 100)) != null) {
                        // Only tab 9 places the frame here, using tabIndex rather than tab for the
                        // tag.
                        if (tab == 9) {
                            moveto("ft-" + (tabIndex * 100));
                        }
                        MainActivity.getInstance().waitFocus("ft-" + (tab * 100));
                    }
                    return;
                }
                return;
            }
            return;
        } else if (tabIndex == 1 || tabIndex == 9 || tabIndex == 0) {
            this.cur = null;
            moveto("ft-" + (tabIndex * 100));
            MainActivity.getInstance().waitFocus("ft-" + (tabIndex * 100));
            return;
        } else {
            MainActivity.getInstance().waitFocus(this.cur);
            return;
        }
    }

    /**
     * The value is only stored and returned here.
     */
    public void setImageIndex(int i) {
        this.imageIndex = i;
    }

    public int getImageIndex() {
        return this.imageIndex;
    }

    public void changed(boolean state) {
    }

    public void toEnd(boolean toRight) {
    }

    /**
     * The cast throws ClassCastException if the parent is not a FocusScrollView.
     */
    public void discoverReset() {
            ((FocusScrollView) getParent()).scrollTo(0, 0);
    }

    /**
     * Scrolls the offset back to 0, vertically for tabs 1 and 9 and horizontally otherwise. It
     * then clears cur and parks the frame at -1000 so the next moveto snaps. Finally the parent
     * scroll container is also returned to its origin.
     */
    public void reset(int tabIndex) {
        if (this.ox >= 0) {
            if (tabIndex == 1 || tabIndex == 9) {
                scrollY(-this.ox);
            } else {
                scroll(-this.ox);
            }
            this.cur = null;
            this.pos[0] = -1000;
            if (this.fv != null) {
                this.fv.invalidate();
            }
        }
        ViewParent parent = getParent();
        if (parent instanceof NHorizontalScrollView) {
            if (((NHorizontalScrollView) getParent()).getScrollX() > 0) {
                ((NHorizontalScrollView) getParent()).scrollTo(0, 0);
                return;
            }
            return;
        }
            if (parent instanceof FocusScrollView && ((FocusScrollView) getParent()).getScrollY() > 0) {
                ((FocusScrollView) getParent()).scrollTo(0, 0);
            }
    }

    /**
     * Scrolls by the difference so ox ends at the given offset: with ox = 200 and to = 800 it
     * scrolls 600.
     */
    public void scrollToEnd(int to) {
        scroll(to - this.ox);
    }

    public boolean isHide() {
        return this.hide;
    }

    public void update() {
        for (int i = 0; getChildCount() > i; i++) {
            View v = getChildAt(i);
            v.invalidate();
        }
    }

    /**
     * Advances every rotating item child to its next entry and repaints all children.
     */
    public void selfSwitch() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                if (v instanceof JingPingHomeItemView) {
                    ((JingPingHomeItemView) v).chooseNext();
                } else if (v instanceof JingPinHomeItemView) {
                    ((JingPinHomeItemView) v).advance();
                }
            }
            v.postInvalidate();
        }
    }

    /**
     * Only the first ChoosableListView whose package matches is reset to its initial entry; the
     * result is false when none matches. packName must be non-null, as equals is called on it.
     */
    public boolean selfSwitch(String packName) {
        boolean r = false;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null && (v instanceof ChoosableListView) && packName.equals(((ChoosableListView) v).getPackageName())) {
                ((ChoosableListView) v).chooseInitialBean();
                r = true;
                v.postInvalidate();
                return true;
            }
        }
        return r;
    }

    /**
     * Switches to the tab before tabIndex and enters it with false; setRightFocusTab does the same
     * with the next tab and true. Any exception, including the cast, is printed and ignored.
     */
    public void setLeftFocusTab(int tabIndex) {
        try {
            MainScreen2 screen = (MainScreen2) MainActivity.getInstance().getCurScr();
            screen.switchToTab(AppConfig.getPrevTabId(tabIndex));
            screen.enterCurrentTab(false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setRightFocusTab(int tabIndex) {
        try {
            MainScreen2 screen = (MainScreen2) MainActivity.getInstance().getCurScr();
            screen.switchToTab(AppConfig.getNextTabId(tabIndex));
            screen.enterCurrentTab(true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Any exception here, such as the current screen not being a MainScreen2, is printed and focus
     * stays where it was.
     */
    public void setUpFocusTab() {
        try {
            MainScreen2 screen = (MainScreen2) MainActivity.getInstance().getCurScr();
            screen.setCurTab(screen.getCurTabId());
            // Hiding stops drawFocus from painting until setHide(false) or restoreCur clears the
            // flag.
            setHide(true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * toRight picks the top tag, otherwise the bottom tag. If no child carries the chosen tag,
     * focus leaves the layout through setUpFocusTab.
     */
    public void toEndOpe(boolean toRight, String rightTopTag, String rightBottomTag) {
        if (toRight) {
            PositionedView pv = findViewWithTag(rightTopTag);
            if (pv == null) {
                setUpFocusTab();
                return;
            } else {
                MainActivity.getInstance().waitFocus(rightTopTag);
                return;
            }
        }
        PositionedView pv2 = findViewWithTag(rightBottomTag);
        if (pv2 == null) {
            setUpFocusTab();
        } else {
            MainActivity.getInstance().waitFocus(rightBottomTag);
        }
    }
}
