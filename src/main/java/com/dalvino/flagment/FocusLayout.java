/*
 * A layout that draws a focus frame around tagged PositionedView children and animates it between
 * tags. It also scrolls its content while tracking the offset, and restores focus per tab type
 * through MainActivity.waitFocus. moveto sets a target tag. Each drawFocus call starts a
 * background thread if none is running, and that thread moves the shared pos rectangle toward the
 * target in five eased steps, then makes the target cur. Each draw at a new spot posts a delayed
 * message that starts a scan-light view over the frame. cur, targetTag, pos and the offset ox are
 * shared between the UI thread and the two worker threads.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import base.nview.FocusDrawView;
import base.nview.FocusScrollView;
import base.main.MainActivity;
import base.nview.NHorizontalScrollView;
import base.utils.Logger;

import com.coocaa.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.screen.MainScreen2;
import com.dalvino.ui.main.mine.MineFragment;
import com.dalvino.uploadfile.tool.BitmapLoader;
import com.dalvino.jingpin.JingPinHomeItemView;
import com.dalvino.view.ChoosableListView;
import com.dalvino.view.JingPingHomeItemView;
import com.dalvino.view.ScanLightView;
import com.dalvino.view.PositionedView;

public class FocusLayout extends RecommendConstants {
    public static final String[][] NO_RECOMMEND_DATA = new String[][]{{"您的网络被外星人干扰了！"}, {"您的網絡被外星人幹擾了！"}};

    /**
     * Focus tags are this prefix plus a number; restoreCur builds a tab's default tag from tabId *
     * TAB_DIVIDER.
     */
    public static final String FOCUS_TAG_PREFIX = "ft-";
    /**
     * The only message ScanHandler acts on.
     */
    private static final int MSG_SCAN = 100;
    public static final int TAB_DIVIDER = 100;
    /**
     * 第一个焦点tag
     */
    public int FIRST_NUM = 0;
    /**
     * Percentages of the cur-to-target gap added to pos on each 20 ms tick. They sum to 100, so a
     * gap of 200 moves pos by 20, 50, 60, 50 and 20.
     */
    private final int[] scrollCurve = new int[]{10, 25, 30, 25, 10};
    /**
     * Tag the frame rests on. When it is null, moveto jumps straight to the new tag instead of
     * animating.
     */
    protected String cur;
    protected FocusDrawView fv;
    /**
     * Tag the frame is moving toward. moveto sets it and the scroller thread clears it once the
     * frame lands.
     */
    private String targetTag;
    /**
     * Frame-animation thread. It clears this field on exit so that the next drawFocus can start a
     * new one.
     */
    private Thread scroller;

    private Thread fscroller;

    /**
     * Loaded lazily. drawFocus cuts it as a 192-pixel grid of 66-pixel corners and 60-pixel edge
     * strips.
     */
    private Bitmap focusBitmap;
    /**
     * Reused for all eight pieces of each frame draw.
     */
    private Rect src = new Rect();
    private Rect dst = new Rect();
    /**
     * Frame box in unscaled layout units as left, top, width, height. A left of -1000 places it
     * off screen when nothing is focused (see reset).
     */
    private int[] pos = new int[]{-1000, 0, 0, 0};
    /**
     * When true, drawFocus(Canvas) draws nothing and does not start the scroller.
     */
    private boolean hide;

    //扫光
    private ScanLightView scanningView;
    /**
     * Left,top of the last frame that scheduled a scan light. A redraw at the same spot does not
     * schedule it again.
     */
    private String lastFocusPos = "";

    //当前的第几张图片
    private int imageIndex;

    /**
     * Stays -1 until initFirstTag is called.
     */
    private int tabId = -1;


    /**
     * Counts calls to changed(false); picSwitch passes it to JingPingHomeItemView children.
     */
    protected int changeTime = 0;

    public FocusLayout(Context context) {
        super(context);
    }

    /**
     * Uses the Looper of the thread that builds the view. It is nulled on detach, after which no
     * scan light is scheduled.
     */
    private ScanHandler mHandler = new ScanHandler();

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    /**
     * Starts the scan light over the rectangle carried by a MSG_SCAN message. It ignores other
     * message codes and any payload that is not an int[].
     */
    class ScanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCAN) {
                if (msg.obj instanceof int[]) {
                    startScanLight((int[]) msg.obj);
                }

            }
        }
    }

    /**
     * Every 20 ms while fv is shown and a target is set, the thread adds the next scrollCurve
     * share of the gap to pos. After the fifth share it snaps pos to the target and makes the
     * target cur. When fv is no longer shown or an exception ends the loop, a pending target is
     * applied at once.
     */
    private void startScroll() {
        if (scroller == null) {
            scroller = new Thread(new Runnable() {
                int index = 0;

                @Override
                public void run() {
                    try {
                        while (fv.isShown()) {
                            if (targetTag != null) {
                                if (index < scrollCurve.length) {
                                    int[] t = ((PositionedView) findViewWithTag(targetTag)).getPos();
                                    int[] c = ((PositionedView) findViewWithTag(cur)).getPos();
                                    // The gap is measured from cur's rectangle on each tick, not
                                    // from pos. That is why the five shares together cover the
                                    // whole distance.
                                    for (int i = 0; i < 4; i++) {
                                        int tmp = t[i] - c[i];
                                        pos[i] += tmp * scrollCurve[index] / 100;
                                    }
                                    fv.postInvalidate();
                                    index++;
                                } else {
                                    if (index > 0) {
                                        // Index resets so that the next target starts again from
                                        // the first share.
                                        index = 0;
                                        cur = targetTag;
                                        targetTag = null;
                                        // The snap clears the few pixels lost to integer division
                                        // in the shares.
                                        int[] p = ((PositionedView) findViewWithTag(cur)).getPos();
                                        pos[0] = p[0];
                                        pos[1] = p[1];
                                        pos[2] = p[2];
                                        pos[3] = p[3];
                                        fv.postInvalidate();
                                    }
                                }
                            }
                            Thread.sleep(20L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Applies a target left over from the loop without animation, so the frame
                    // still ends on the last requested tag.
                    if (targetTag != null) {
                        cur = targetTag;
                        targetTag = null;
                        if (findViewWithTag(cur) != null) {
                            int[] p = ((PositionedView) findViewWithTag(cur)).getPos();
                            pos[0] = p[0];
                            pos[1] = p[1];
                            pos[2] = p[2];
                            pos[3] = p[3];
                            fv.postInvalidate();
                        }
                    }
                    scroller = null;
                }
            });
            scroller.start();
        }
    }

    public void changed(boolean replace) {
        if (!replace) {
            changeTime++;
        }

    }

    public void discoverReset() {
        ((FocusScrollView) getParent()).scrollTo(0, 0);
    }

    /**
     * Converts pos to screen pixels and pads the box by 1 pixel on the left and top and by 2
     * pixels in width and height. Then it draws the frame and makes sure the animation thread is
     * running.
     */
    protected void drawFocus(Canvas canvas) {
        if (hide) {
            return;
        }

        startScroll();
        try {
            drawFocus(canvas, ScaleUtils.scaleX(pos[0]) - 1, ScaleUtils.scaleY(pos[1]) - 1, ScaleUtils.scaleX(pos[2]) + 2, ScaleUtils.scaleY(pos[3]) + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as drawFocus(Canvas) but for an explicit rectangle, and it draws even when hide is set.
     */
    protected void drawFocusNow(Canvas canvas, int[] rect) {
        startScroll();
        try {
            drawFocus(canvas, ScaleUtils.scaleX(rect[0]) - 1, ScaleUtils.scaleY(rect[1]) - 1, ScaleUtils.scaleX(rect[2]) + 2, ScaleUtils.scaleY(rect[3]) + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * The first tag of a tab is tabId * TAB_DIVIDER, the hundreds the home screen reads back. Tab 3 starts at "ft-300".
     */
    public void initFirstTag(int tabId) {
        this.tabId = tabId;
        this.FIRST_NUM = tabId * TAB_DIVIDER;
        initViews();
    }

    public boolean isHide() {
        return hide;
    }

    /**
     * Moves the frame at once with no animation. cur becomes tag even when no view carries it, and
     * in that case pos is left as it was.
     */
    public void jumpTo(String tag) {
        cur = tag;
        PositionedView target = ((PositionedView) findViewWithTag(tag));
        if (target == null) {
            return;
        }
        int[] p = target.getPos();
        pos[0] = p[0];
        pos[1] = p[1];
        pos[2] = p[2];
        pos[3] = p[3];
        fv.postInvalidate();
    }

    /**
     * With no cur, the frame jumps to tag. Otherwise only the target is recorded, for the scroller
     * thread to animate. A tag equal to cur changes nothing. If no view has the tag while cur is
     * null, the exception is caught and cur stays set to tag.
     */
    public void moveto(String tag) {
        try {
            if (cur == null) {
                cur = tag;

                int[] t = ((PositionedView) findViewWithTag(tag)).getPos();
                pos[0] = t[0];
                pos[1] = t[1];
                pos[2] = t[2];
                pos[3] = t[3];
                fv.postInvalidate();
            } else if (!cur.equals(tag)) {
                targetTag = tag;
            }
            fv.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops pending scan messages and nulls the handler, so drawFocus stops scheduling the scan
     * light for this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * down through initViews have empty bodies in this class. initFirstTag calls initViews after
     * setting FIRST_NUM.
     */
    public void down() {

    }

    public void left() {

    }

    public void right() {

    }

    public void up() {

    }

    public void ok() {

    }

    public void menu() {

    }

    public void initViews() {

    }

    /**
     * Gives each JingPingHomeItemView child the current change count.
     */
    public void picSwitch() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                if (view instanceof JingPingHomeItemView) {
                    ((JingPingHomeItemView) view).setChangeTimes(changeTime);
                    ((JingPingHomeItemView) view).isListEmpty();
                }
            }
        }
    }

    /**
     * startScroller uses this as the content width. With 0, forward steps scroll only while ox is
     * at most minus the screen width.
     */
    public int getMw() {
        return 0;
    }

    public int getMh() {
        return 0;
    }

    public void toEnd(boolean direction) {

    }

    /**
     * option picks the left tag (true) or the right tag. If that neighbour exists, focus waits on
     * it. Otherwise focus returns to the tab bar and the frame is hidden.
     */
    public void toEndOpe(boolean option, String left, String right) {
        if (option) {
            if (findViewWithTag(left) == null) {
                setUpFocusTab();
            } else {
                MainActivity.getInstance().waitFocus(left);
            }

        } else {
            if (findViewWithTag(right) == null) {
                setUpFocusTab();
            } else {
                MainActivity.getInstance().waitFocus(right);
            }

        }

    }

    /**
     * When ox is 0 or more, the content scrolls back by -ox: vertically for tab types 1, 10 and 9,
     * horizontally otherwise. The frame is then parked off screen with cur cleared. A scrolled
     * parent view is also returned to 0,0.
     */
    public void reset(int tabId) {
        if (ox >= 0) {
            int tbId = AppConfig.getTabTypeById(tabId);
            if (tbId == 1 || tbId == 10 || tbId == 9) {
                scrollY(-ox);
            } else {
                scroll(-ox);
            }
            cur = null;
            pos[0] = -1000;
            if (fv != null) {
                fv.invalidate();
            }
        }
        if (getParent() instanceof NHorizontalScrollView) {
            if (((NHorizontalScrollView) getParent()).getScrollX() > 0) {
                NHorizontalScrollView ttView = (NHorizontalScrollView) getParent();
                ttView.scrollTo(0, 0);
            }

        } else if (getParent() instanceof FocusScrollView) {
            if (((FocusScrollView) getParent()).getScrollY() > 0) {
                ((FocusScrollView) getParent()).scrollTo(0, 0);
            }
        }
    }

    /**
     * With no cur, focus goes to a default for the current MainScreen2 tab: the tab's first tag
     * for type 0 (MineFragment is also told), a visible update or latest view for type 2, or else
     * the first tag if it exists. With a cur, types 1, 10, 9 and 0 restart at the first tag. Type
     * 2 moves off a hidden update view or onto a visible latest view. Focus then waits on cur.
     */
    public void restoreCur(int tabId) {
        hide = false;
        Logger.debug("restoreCur", "cur=" + cur);
        if (cur == null) {
            if (MainActivity.getInstance().getCurScr() instanceof MainScreen2) {
                MainScreen2 screen = (MainScreen2) MainActivity.getInstance().getCurScr();
                if (screen != null) {
                    int tId = screen.getCurTabId();
                    int tbId = AppConfig.getTabTypeById(tId);
                    if (tbId == 0) {
                        MainActivity.getInstance().waitFocus(FOCUS_TAG_PREFIX + tId * TAB_DIVIDER);

                        MineFragment mineFragment = MineFragment.instance;
                        if (mineFragment != null) {
                            mineFragment.switchMarquee(null, FOCUS_TAG_PREFIX + tId * TAB_DIVIDER);
                        }
                    } else if (tbId == 2 && findViewWithTag("jinpin_viewUpdate") != null && findViewWithTag("jinpin_viewUpdate").getVisibility() == View.VISIBLE) {
                        moveto("jinpin_viewUpdate");
                        MainActivity.getInstance().waitFocus("jinpin_viewUpdate");
                    } else if (tbId == 2 && findViewWithTag("jinpin_viewLatest") != null && findViewWithTag("jinpin_viewLatest").getVisibility() == View.VISIBLE) {
                        moveto("jinpin_viewLatest");
                        MainActivity.getInstance().waitFocus("jinpin_viewLatest");
                    } else {
                        if (findViewWithTag(FOCUS_TAG_PREFIX + tId * TAB_DIVIDER) != null) {
                            if (tbId == 9) {
                                moveto(FOCUS_TAG_PREFIX + tabId * TAB_DIVIDER);
                            }
                            MainActivity.getInstance().waitFocus(FOCUS_TAG_PREFIX + tId * TAB_DIVIDER);
                        }

                    }
                }

            }
        } else {
            int tbId = AppConfig.getTabTypeById(tabId);
            if (tbId == 1 || tbId == 10 || tbId == 9 || tbId == 0) {
                // cur is cleared first so that moveto jumps instead of animating.
                cur = null;
                moveto(FOCUS_TAG_PREFIX + tabId * TAB_DIVIDER);
                MainActivity.getInstance().waitFocus(FOCUS_TAG_PREFIX + tabId * TAB_DIVIDER);
                return;
            }
            if (tbId == 2) {
                if (cur.equals("jinpin_viewUpdate") && findViewWithTag(cur).getVisibility() != VISIBLE) {
                    cur = "jinpin_viewLatest";
                    jumpTo("jinpin_viewLatest");
                } else if (findViewWithTag("jinpin_viewLatest").getVisibility() == VISIBLE && !cur.equals("jinpin_viewLatest")) {
                    cur = "jinpin_viewLatest";
                    jumpTo("jinpin_viewLatest");
                }
            }
            MainActivity.getInstance().waitFocus(cur);

        }

    }

    /**
     * Summed scroll offset from both scroll and scrollY, which add to this one field. It is
     * volatile because the worker thread reads it while the UI thread writes it.
     */
    protected volatile int ox;

    /**
     * scrollBy and the ox update run together on the UI thread. Off that thread, ox changes only
     * once the runnable has run.
     */
    public void scroll(final int offset) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollBy(offset, 0);
                ox = ox + offset;
            }
        });
    }

    /**
     * Scrolls by the difference so that ox ends at offset. For example, ox 300 and offset 500
     * scrolls by 200.
     */
    public void scrollToEnd(final int offset) {
        scroll(offset - ox);
    }

    public void scrollY(final int offset) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollBy(0, offset);
                ox = ox + offset;
            }
        });
    }

    /**
     * Enters the previous tab with false; selectRightTab enters the next tab with true.
     */
    public void selectLeftTab(int tabId) {
        try {
            MainScreen2 screen = ((MainScreen2) MainActivity.getInstance().getCurScr());
            // Errors are only logged, including a current screen that is not a MainScreen2.
            screen.switchToTab(AppConfig.getPrevTabId(tabId));
            screen.enterCurrentTab(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectRightTab(int tabId) {
        try {
            MainScreen2 screen = ((MainScreen2) MainActivity.getInstance().getCurScr());
            screen.switchToTab(AppConfig.getNextTabId(tabId));
            screen.enterCurrentTab(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances each rotating home item child and redraws every child.
     */
    public void selfSwitch() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                if (view instanceof JingPingHomeItemView) {
                    ((JingPingHomeItemView) view).chooseNext();
                } else if (view instanceof JingPinHomeItemView) {
                    ((JingPinHomeItemView) view).advance();
                }
                view.postInvalidate();
            }
        }
    }

    /**
     * Returns true at the first ChoosableListView whose package name matches task; false if none
     * does.
     */
    public boolean selfSwitch(String task) {
        View view = null;
        for (int i = 0; i < getChildCount(); i++) {
            view = getChildAt(i);
            if (view instanceof ChoosableListView) {
                if (task.equals(((ChoosableListView) view).getPackageName())) {
                    ((ChoosableListView) view).chooseInitialBean();

                    view.postInvalidate();
                    return true;
                }
            }
        }

        return false;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
        if (fv != null) {
            if (hide && fv.getVisibility() != INVISIBLE) {
                fv.setVisibility(INVISIBLE);
            } else if (fv.getVisibility() != VISIBLE) {
                fv.setVisibility(VISIBLE);
            }
            fv.invalidate();
        }
    }


    /**
     * Returns focus to the current MainScreen2 tab and hides the frame. Errors, including a
     * current screen of another type, are only printed.
     */
    public void setUpFocusTab() {
        try {
            MainScreen2 screen = ((MainScreen2) MainActivity.getInstance().getCurScr());
            screen.setCurTab(screen.getCurTabId());
            setHide(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the frame from eight pieces of the bitmap: four 66-pixel corners and four 60-pixel
     * strips stretched between them. The frame reaches 44 scaled pixels past the box to the left
     * and right and 45 up and down. If the bitmap cannot be loaded, it only asks fv to redraw.
     */
    private void drawFocus(Canvas canvas, int left, int top, int width, int height) {
        if (focusBitmap == null || focusBitmap.isRecycled()) {
            focusBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.frame_foc);
        }
        if (focusBitmap == null) {
            fv.invalidate();
            return;
        }
        int rw = ScaleUtils.scale(66);
        src.left = 0;
        src.top = 0;
        src.right = 66;
        src.bottom = 66;
        dst.left = left - ScaleUtils.scaleX(44);
        dst.top = top - ScaleUtils.scaleY(45);
        dst.right = dst.left + rw;
        dst.bottom = dst.top + rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        src.left = 126;
        src.top = 0;
        src.right = 192;
        src.bottom = 66;
        dst.left = left + width + ScaleUtils.scaleX(44) - rw;
        dst.top = top - ScaleUtils.scaleY(45);
        dst.right = dst.left + rw;
        dst.bottom = dst.top + rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        src.left = 0;
        src.top = 126;
        src.right = 66;
        src.bottom = 192;
        dst.left = left - ScaleUtils.scaleX(44);
        dst.top = top + height + ScaleUtils.scaleY(45) - rw;
        dst.right = dst.left + rw;
        dst.bottom = dst.top + rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        src.left = 126;
        src.top = 126;
        src.right = 192;
        src.bottom = 192;
        dst.left = left + width + ScaleUtils.scaleX(44) - rw;
        dst.top = top + height + ScaleUtils.scaleY(45) - rw;
        dst.right = dst.left + rw;
        dst.bottom = dst.top + rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        // The top and bottom strips fill the space between the corner pieces. The two side strips
        // below do the same vertically.
        src.left = 66;
        src.top = 0;
        src.right = 126;
        src.bottom = 66;
        dst.left = left - ScaleUtils.scaleX(44) + rw;
        dst.top = top - ScaleUtils.scaleY(45);
        dst.right = left + width + ScaleUtils.scaleX(44) - rw;
        dst.bottom = dst.top + rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        src.left = 66;
        src.top = 126;
        src.right = 126;
        src.bottom = 192;
        dst.left = left - ScaleUtils.scaleX(44) + rw;
        dst.top = top + height + ScaleUtils.scaleY(45) - rw;
        dst.right = left + width + ScaleUtils.scaleX(44) - rw;
        dst.bottom = dst.top + rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        src.left = 0;
        src.top = 66;
        src.right = 66;
        src.bottom = 126;
        dst.left = left - ScaleUtils.scaleX(44);
        dst.top = top - ScaleUtils.scaleY(45) + rw;
        dst.right = dst.left + rw;
        dst.bottom = top + height + ScaleUtils.scaleY(45) - rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        src.left = 126;
        src.top = 66;
        src.right = 192;
        src.bottom = 126;
        dst.left = left + width + ScaleUtils.scaleX(44) - rw;
        dst.top = top - ScaleUtils.scaleY(45) + rw;
        dst.right = dst.left + rw;
        dst.bottom = top + height + ScaleUtils.scaleY(45) - rw;
        canvas.drawBitmap(focusBitmap, src, dst, null);

        // 焦点位置变化后延迟启动扫光
        String curPos = left + "," + top;
        // Only a new left,top schedules the scan light, and a message still pending is dropped
        // first. The effect therefore starts only where the frame rests for 200 ms.
        if (!lastFocusPos.equals(curPos)) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                Message message = Message.obtain();
                message.what = MSG_SCAN;
                message.obj = new int[]{left, top, width, height};
                mHandler.sendMessageDelayed(message, 200);
                lastFocusPos = curPos;
            }
        }

    }

    /**
     * Creates the scan view on first use and adds it again if it was removed. It then places the
     * view over the rectangle and starts it. Arrays shorter than four are ignored.
     */
    public void startScanLight(int[] rect) {
        if (rect != null && rect.length >= 4) {
            if (scanningView == null) {
                scanningView = new ScanLightView(getContext());
                super.addView(scanningView);
            }
            if (scanningView.getParent() == null) {
                super.addView(scanningView);
            }
            scanningView.setLayoutParams(LayoutUtils.createLayoutParams(rect[0], rect[1], rect[2], rect[3], false));
            scanningView.requestLayout();
            scanningView.startScan();
        }

    }

    public void stopScanLight() {
        if (scanningView != null && scanningView.getParent() != null) {
            scanningView.stopScan();
        }

    }

    /**
     * Remaining distance for startScroller's thread to scroll. Positive values scroll forward and
     * negative values scroll back.
     */
    protected volatile int dx;

    /**
     * Every 20 ms while shown, the thread moves up to step pixels of dx. step grows by 4 per tick
     * (20, 24, 28…) so long scrolls speed up, and it returns to 20 once dx is zero.
     */
    protected void startScroller() {
        if (fscroller == null) {
            fscroller = new Thread(new Runnable() {
                int step = 20;

                @Override
                public void run() {
                    try {
                        while (isShown()) {
                            if (dx > 0) {
                                int delta = Math.min(dx, step);
                                dx -= delta;
                                step += 4;
                                // dx is consumed even when this bound blocks the scroll.
                                if (ox <= getMw() - ScaleUtils.getScreenWidth()) {
                                    scroll(delta);
                                    postInvalidate();
                                    fv.postInvalidate();
                                }

                            } else if (dx < 0) {
                                int delta = -step;
                                if (delta < dx) {
                                    delta = dx;
                                }
                                // Caps backward moves at ox. For example, ox 30 with delta -44
                                // becomes -30 and the rest of dx is dropped, so the scroll lands
                                // exactly on 0.
                                if (-delta > ox) {
                                    delta = -ox;
                                    dx = 0;
                                } else {
                                    dx -= delta;
                                }
                                step += 4;
                                if (ox >= 0) {
                                    scroll(delta);
                                    postInvalidate();
                                    fv.postInvalidate();
                                } else if (ox < 0) {
                                    dx = 0;
                                    scroll(-ox);
                                    postInvalidate();
                                    fv.postInvalidate();
                                }

                            } else {
                                step = 20;
                            }
                            Thread.sleep(20L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fscroller = null;
                }
            });
            fscroller.start();
        }
    }

    public void tileSizeChanged() {
        fv.invalidate();
    }

    /**
     * Redraws every direct child; unlike selfSwitch, it does not skip null entries.
     */
    public void update() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.invalidate();
        }
    }

}
