/*
 * Lays out child views in a grid of col columns and moves a focus frame between them in response
 * to up, down, left and right calls, scrolling the content vertically when the focus leaves the
 * visible rows. The frame's rectangle (fpos) is painted on a separate PaintableView and animated
 * by one background thread (scroller). That thread takes queued target cells from the list to,
 * steps fpos toward each target, and applies vertical scrolls through the UI thread, using the
 * syncing flag to wait for each one. Both the navigation methods and the thread's queue accessors
 * synchronize on this. After each move the newly focused child's tag is passed to setFocus on
 * either BaseDialog or mainActivity.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import base.device.ScreenAdapter;
import base.event.PaintListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.PaintableView;

import com.coocaa.dalvino.R;

import java.util.ArrayList;

//前置view添加并自动滚动的layout
//add自动添加layoutParam
//addX自定义layoutParam
//down向下移动一格
//up向上移动一格
//right向右移动一格
//left向左移动一格
public class FrontScrollRelativeLayout extends RelativeLayout {
    /**
     * Screen position of this layout, added to the frame coordinates so the frame lands on the
     * focus view's canvas; onSizeChanged refreshes it, and paint fills it if it is still null.
     */
    protected int[] loc;
    private boolean isSquare = true;
    /**
     * Chooses whether focus changes are reported to the BaseDialog singleton or to mainActivity.
     */
    private boolean isInDialog = false;
    /**
     * In free mode (showRow == 0), down scrolls the content instead of moving the frame only when
     * the target cell's base y is greater than this value.
     */
    private int mScreenHeight = 840;

    /**
     * Navigable children in cell order, kept parallel to pos; cell index i sits in row i / col and
     * column i % col.
     */
    private ArrayList<View> child;
    /**
     * One {x, y, w, h} entry per child, given before spacing is applied; the child is placed at x
     * + column * horizontalSpacing and y + row * verticalSpacing.
     */
    private ArrayList<int[]> pos;
    /**
     * Focus frame {x, y, w, h} in unscaled units, relative to the top of the visible content; the
     * scroller writes it and paint reads it, and a width of 0 means no frame is drawn.
     */
    private int[] fpos;
    //绘制焦点的view
    private PaintableView focusView;
    /**
     * FIFO queue of target cell indices; the scroller handles the first entry and removes it once
     * the frame reaches it.
     */
    private ArrayList<Integer> to;
    //向下滚动
    private int downDistance;
    //向上滚动
    private int upDistance;
    //移动方向，0为无，1为向上，2为向下
    private volatile int dir;
    //是否正在移动
    private volatile boolean scroling;
    //每次移动的步长
    private int scrollStep = 8 * 3;
    //震动缓存，决定震动幅度
    private int bufferSize = 8 * 4;
    //scrollBy累计的距离
    private int scrolledDy;
    /**
     * col must be set through setCol before any add, because it divides every index; row is the
     * ceiling of size / col, so 7 children with col 3 give 3 rows.
     */
    private int col, row;
    //每次震动循环为2，所以shake取1或-1
    private volatile int shake;
    //是否隐藏
    private volatile boolean hide;
    //当前行
    private int curRow;
    //当前移动的目标位置
    private int cur;
    //开始行对应的child位置
    private int startRow;
    //显示的行数
    private int showRow;
    private int horizontalSpacing;//摆放的间距。
    private int verticalSpacing;//摆放的间距。
    //等待主线程完成scrollBy，期间暂停滚动操作
    private volatile boolean syncing;
    /**
     * Receives setFocus calls and runs posted work on the UI thread.
     */
    private MainActivity mainActivity;

    /**
     * Starts with empty lists and a zero frame; col, spacing and showRow are set later through
     * their setters.
     */
    public FrontScrollRelativeLayout(Context context) {
        super(context);
        mainActivity = MainActivity.getInstance();
        child = new ArrayList<View>();
        pos = new ArrayList<int[]>();
        fpos = new int[4];
        to = new ArrayList<Integer>();
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    /**
     * mLastCur holds the cell index before the latest vertical move; mDistanceY is the unscaled y
     * offset scrolled so far in free mode, and both target placement and the return to the top use
     * it.
     */
    private int mLastCur = 0;
    private int mDistanceY = 0;

    public void setFocusLastPos(int mFocusLastPos) {
        this.mFocusLastPos = mFocusLastPos;
    }

    /**
     * In free mode, down scrolls the content only when the frame's y is already at least this
     * value.
     */
    private int mFocusLastPos = 720;

    /**
     * Places the child using its index c at the time of the call; for example, with col 3, c 4,
     * spacing 10 and 20, the child goes to (p[0] + 10, p[1] + 20). The first child, or any child
     * added while the frame height is not positive, also sets the frame.
     */
    public void add(View view, int[] p) {
        int c = pos.size();
        if (c == 0 || fpos[3] <= 0) {
            fpos[0] = p[0];
            fpos[1] = p[1];
            fpos[2] = p[2];
            fpos[3] = p[3];
            if (focusView != null) {
                focusView.invalidate();
            }
        }
        child.add(view);
        pos.add(p);
        super.addView(view, RelativeLayoutHelper.createSizedLayoutParams(p[0] + c % col * horizontalSpacing, p[1] + c / col * verticalSpacing, p[2], p[3], false));
        row = child.size() / col + (child.size() % col > 0 ? 1 : 0);
    }

    /**
     * Places a view at its raw position without recording it in child or pos, so navigation never
     * reaches it.
     */
    public void addX(View view, int[] p) {
        super.addView(view, RelativeLayoutHelper.createSizedLayoutParams(p[0], p[1], p[2], p[3], false));
    }

    //down向下移动一格
    public boolean down() {
        // In free mode a move is refused while a frame animation, a shake, a pending resync
        // (moved) or a content scroll (dir) is active. In paged mode only the animation and the
        // shake block it, so page distances can pile up in downDistance.
        synchronized (this) {
            if (showRow == 0 && !scroling && shake == 0 && !moved && dir == 0
                    || !scroling && shake == 0 && showRow != 0) {
                //检查是否需要向下滚动
                if (curRow < row - 1) {
                    //向下移动
                    if (cur + col < child.size()) {//在中间
                        mLastCur = cur;
                        cur += col;
                    } else {//在底部
                        mLastCur = cur;
                        cur = child.size() - 1;
                    }
                    //向下滚动
                    if (showRow == 0) {
                        // Free mode with the target below the screen and the frame already low:
                        // the content scrolls by the y difference between the two cells instead of
                        // the frame moving, and mDistanceY grows by that amount.
                        if (pos.get(cur)[1] > mScreenHeight && fpos[1] >= mFocusLastPos) { // 如果底部超出界面，继续滑动
                            mDistanceY += pos.get(cur)[1] - pos.get(mLastCur)[1];
                            downDistance = ScreenAdapter.scaleHeight(pos.get(cur)[1] - pos.get(mLastCur)[1]);
                            dir = 2;
                        } else {
                            to.add(cur);
                            // The first animation step is one tenth of the target's scaled height
                            // plus spacing; the scroller grows it from there.
                            scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + verticalSpacing) / 10;
                        }
                    } else if (curRow - startRow == showRow - 1 && startRow < row - showRow) {
                        downDistance += ScreenAdapter
                                .scaleHeight(pos.get(startRow * col)[3] + verticalSpacing);
                        startRow++;
                        dir = 2;
                    } else {
                        to.add(cur);
                        scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + verticalSpacing) / 10;
                    }
                    // curRow advances even when cur was clamped to the last cell of a shorter
                    // final row.
                    curRow++;
                    startScroll();
                    if (isInDialog) {
                        if (BaseDialog.getInstance() != null) {
                            BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
                        }
                    } else {
                        mainActivity.setFocus((String) child.get(cur).getTag());
                    }
                    return true;
                }
                //不需要向下滚动，震动
                if (shake == 0) {
                    shake = 1;
                    startScroll();
                }
            }
            return false;
        }
    }

    /**
     * Set by the scroller when an animation or scroll ends, so that its next pass snaps fpos to
     * cur; until then free-mode up and down are refused.
     */
    private volatile boolean moved;

    //up向上移动一格
    public boolean up() {
        synchronized (this) {
            if (showRow == 0 && !scroling && shake == 0 && !moved && dir == 0
                    || !scroling && shake == 0 && showRow != 0) {
                //检查是否需要向上滚动
                if (curRow > 0) {
                    mLastCur = cur;
                    cur = cur - col;
                    //向上滚动
                    if (showRow == 0) {
                        // Free mode with the frame at the top edge (y <= 10) and the target not
                        // cell 0: the content scrolls up by the cells' y difference, and
                        // mDistanceY shrinks by the same amount.
                        if (fpos[1] <= 10 && cur != 0) { // 如果顶部超出界面，继续滑动
                            mDistanceY += pos.get(cur)[1] - pos.get(mLastCur)[1];
                            upDistance = ScreenAdapter.scaleHeight(pos.get(mLastCur)[1] - pos.get(cur)[1]);
                            dir = 1;
                        } else if (cur == 0) {
                            upDistance = ScreenAdapter.scaleHeight(mDistanceY);
                            mDistanceY = 0;
                            dir = 1;
                        } else {
                            to.add(cur);
                            scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + verticalSpacing) / 10;
                        }
                    } else if (curRow - startRow == 0 && startRow > 0) {
                        startRow--;
                        upDistance += ScreenAdapter
                                .scaleHeight(pos.get(startRow * col)[3] + verticalSpacing);
                        dir = 1;
                    } else {
                        to.add(cur);
                        scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + verticalSpacing) / 10;
                    }
                    curRow--;
                    startScroll();
                    if (isInDialog) {
                        if (BaseDialog.getInstance() != null) {
                            BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
                        }
                    } else {
                        mainActivity.setFocus((String) child.get(cur).getTag());
                    }
                    return true;
                }
                //不需要向上滚动，震动
                if (shake == 0) {
                    shake = -1;
                    startScroll();
                }
            }
            return false;
        }
    }

    //right向右移动一格
    public boolean right() {
        synchronized (this) {
            // Moves only within the current row and list; for example, with col 4, cur 3 is the
            // last column and cur stays put. The step size comes from the cell width, not the
            // height.
            if (cur % col < col - 1 && cur < child.size() - 1) {
                //向右移动
                cur++;
                to.add(cur);
                scrollStep = ScreenAdapter.scaleWidth(pos.get(cur)[2] + horizontalSpacing) / 10;
                startScroll();
                if (isInDialog) {
                    if (BaseDialog.getInstance() != null) {
                        BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
                    }
                } else {
                    mainActivity.setFocus((String) child.get(cur).getTag());
                }
                return true;
            }
            return false;
        }
    }

    //left向左移动一格
    public boolean left() {
        synchronized (this) {
            // Refuses at column 0, so the focus never wraps to the previous row.
            if (cur % col > 0 && cur > 0) {
                //向左移动
                cur--;
                to.add(cur);
                scrollStep = ScreenAdapter.scaleWidth(pos.get(cur)[2] + horizontalSpacing) / 10;
                startScroll();
                if (isInDialog) {
                    if (BaseDialog.getInstance() != null) {
                        BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
                    }
                } else {
                    mainActivity.setFocus((String) child.get(cur).getTag());
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Uses the same test down applies before paging: true when the next down would scroll the
     * window instead of moving the frame.
     */
    public boolean isBottom() {
        return curRow - startRow == showRow - 1 && startRow < row - showRow;
    }

    public void setCol(int col) {
        this.col = col;
    }

    //移动、震动
    private Thread scroller;

    /**
     * This accessor and the two that follow lock this, so the scroller thread reads the queue
     * under the same lock that the navigation methods and remove use when adding to it.
     */
    private synchronized int targetCount() {
        return to.size();
    }

    private synchronized int firstTarget() {
        return to.get(0);
    }

    private synchronized void dropTarget() {
        to.remove(0);
    }

    /**
     * Only one worker exists at a time; it loops while the view is shown and does exactly one
     * thing per pass, in priority order: wait for a UI scroll, shake, pause while hidden, pick the
     * next target, step the frame, scroll the content, or resync after a move.
     */
    private void startScroll() {
        if (scroller == null) {
            scroller = new Thread(new Runnable() {
                // Counts the two halves of a shake; with bufferSize 32 and shake 1, the content
                // moves +32 and then -32 about 120 ms later, so the net offset is unchanged.
                private int shakeCount;
                //目标位置，用于移动
                private int targetX, targetY;
                //滚动结束后需要校正滚动距离
                private boolean needStartScroll;

                @Override
                public void run() {
                    boolean finished = false;
                    try {
                        while (isShown()) {
                            //等待主线程完成scrollBy
                            if (syncing) {
                                // Each scroll posts a scrollBy; the thread waits here until the UI
                                // thread has applied it and updated scrolledDy, then issues
                                // anything more.
                                Thread.sleep(10);
                                continue;
                            }
                            //震动
                            else if (shake != 0) {
                                if (shakeCount % 2 == 0) {
                                    scroll(bufferSize * shake);
                                } else {
                                    scroll(-bufferSize * shake);
                                }
                                if (++shakeCount >= 2) {
                                    shakeCount = 0;
                                    shake = 0;
                                } else {
                                    Thread.sleep(120);
                                }
                            }
                            //隐藏
                            else if (hide) {
                                // Hiding pauses everything except a shake, which is checked
                                // earlier.
                                Thread.sleep(30);
                            }
                            //检测是否有其他移动请求
                            else if (!scroling && targetCount() > 0) {
                                // t is the target cell and f is the first visible cell. The target
                                // y is made relative to the visible top by subtracting that row's
                                // y plus spacing in paged mode, or mDistanceY in free mode.
                                int t = firstTarget();
                                int f = startRow * col;
                                if (t < pos.size() && f < pos.size()) {
                                    int[] p, p1;
                                    try {
                                        p = pos.get(t);
                                        p1 = pos.get(f);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        dropTarget();
                                        scroling = false;
                                        scrollStep = 8 * 3;
                                        moved = true;
                                        continue;
                                    }
                                    targetX = p[0] + t % col * horizontalSpacing;
                                    targetY = p[1] + t / col * verticalSpacing;
                                    int py = showRow == 0 ? mDistanceY : (p1[1] + f / col
                                            * verticalSpacing);
                                    targetY = targetY - py;
                                    scroling = true;
                                } else {
                                    dropTarget();
                                    scroling = false;
                                    scrollStep = 8 * 3;
                                    moved = true;
                                    continue;
                                }
                            }
                            //移动动画
                            else if (scroling) {
                                // Each axis steps toward the target and is clamped so it never
                                // overshoots; with step 24 and 100 units to go, x runs 24, 52, 84
                                // and then 100, because the step grows by 4 on every 15 ms tick.
                                if (targetX > fpos[0]) {
                                    fpos[0] = Math.min(fpos[0] + scrollStep, targetX);
                                } else if (targetX < fpos[0]) {
                                    fpos[0] = Math.max(fpos[0] - scrollStep, targetX);
                                }
                                if (targetY > fpos[1]) {
                                    fpos[1] = Math.min(fpos[1] + scrollStep, targetY);
                                } else if (targetY < fpos[1]) {
                                    fpos[1] = Math.max(fpos[1] - scrollStep, targetY);
                                }
                                scrollStep = scrollStep + 4;
                                // Arrival clears the target, resets the step and asks for one
                                // resync pass.
                                if (targetX == fpos[0] && targetY == fpos[1]) {
                                    dropTarget();
                                    scroling = false;
                                    scrollStep = 8 * 3;
                                    moved = true;
                                }
                                if (focusView != null) {
                                    focusView.postInvalidate();
                                }
                                Thread.sleep(15);
                            }
                            //移动动画
                            else if (dir == 1) {
                                // Scrolls upDistance first and then any downDistance left, by
                                // twice the growing step; with upDistance 100 and step 24, it
                                // scrolls -48 and then -52, and the pass after that finishes and
                                // clears dir.
                                int step = scrollStep * 2;
                                if (upDistance > 0) {
                                    scroll(-Math.min(upDistance, step));
                                    upDistance = upDistance - Math.min(upDistance, step);
                                    scrollStep = scrollStep + 4;
                                } else if (downDistance > 0) {
                                    scroll(Math.min(downDistance, step));
                                    downDistance = downDistance - Math.min(downDistance, step);
                                    scrollStep = scrollStep + 4;
                                } else {
                                    dir = 0;
                                    scrollStep = 8 * 3;
                                    moved = true;
                                    needStartScroll = true;
                                }
                                if (focusView != null) {
                                    focusView.postInvalidate();
                                }
                                Thread.sleep(30);
                            } else if (dir == 2) {
                                // Mirrors the dir == 1 branch, draining downDistance before
                                // upDistance.
                                int step = scrollStep * 2;
                                if (downDistance > 0) {
                                    scroll(Math.min(downDistance, step));
                                    downDistance = downDistance - Math.min(downDistance, step);
                                    scrollStep = scrollStep + 4;
                                } else if (upDistance > 0) {
                                    scroll(-Math.min(upDistance, step));
                                    upDistance = upDistance - Math.min(upDistance, step);
                                    scrollStep = scrollStep + 4;
                                } else {
                                    dir = 0;
                                    scrollStep = 8 * 3;
                                    moved = true;
                                    needStartScroll = true;
                                }
                                if (focusView != null) {
                                    focusView.postInvalidate();
                                }
                                Thread.sleep(30);
                            } else if (moved) {
                                // Snaps the frame to cur using the same relative placement as
                                // target selection. After a content scroll, it also scrolls by the
                                // scaled visible-top offset minus scrolledDy, so the total offset
                                // matches py2 exactly however the stepped amounts added up.
                                int f = startRow * col;
                                int[] p1 = pos.get(f);
                                int[] p = pos.get(cur);
                                int px = p[0] + cur % col * horizontalSpacing;
                                int py = p[1] + cur / col * verticalSpacing;
                                int py2 = showRow != 0 ? p1[1] + f / col * verticalSpacing : mDistanceY;
                                py = py - py2;
                                if (needStartScroll && scrolledDy > 0) {
                                    needStartScroll = false;
                                    scroll(ScreenAdapter.scaleHeight(py2) - scrolledDy);
                                }
                                fpos[0] = px;
                                fpos[1] = py;
                                fpos[2] = p[2];
                                fpos[3] = p[3];
                                if (focusView != null) {
                                    focusView.postInvalidate();
                                }
                                moved = false;
                                Thread.sleep(30);
                            } else {
                                Thread.sleep(50);
                            }
                        }
                        finished = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clears scroller under the lock that startScroll callers hold; if the loop
                    // ended because the view was hidden and it is shown again, a new thread starts
                    // at once.
                    synchronized (FrontScrollRelativeLayout.this) {
                        scroller = null;
                        // A request that arrived while the loop was ending still gets a thread.
                        if (finished && isShown()) {
                            startScroll();
                        }
                    }
                }
            });
            scroller.start();
        }
    }

    /**
     * Callable from any thread: syncing stays true until the UI thread applies the scroll and adds
     * it to scrolledDy, which keeps the total offset.
     */
    public void scroll(final int y) {
        syncing = true;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrontScrollRelativeLayout.this.scrollBy(0, y);
                scrolledDy += y;
                syncing = false;
            }
        });
    }

    public int getCount() {
        return child.size();
    }

    /**
     * Installs a painter on the focus view that draws the frame from fpos on every repaint of that
     * view.
     */
    public void setFv(PaintableView fv) {
        focusView = fv;
        PaintListener paintListener = new PaintListener() {
            Rect src = new Rect();
            Rect dst = new Rect();

            @Override
            public void paint(Canvas canvas) {
                // Insets the frame by 6 units on the left and top and shrinks it by 12 in width
                // and 10 in height before scaling.
                if (fpos[2] != 0 && !hide) {
                    drawFocusForPop(canvas, fpos[0] + 6, fpos[1] + 6, fpos[2] - 12, fpos[3] - 10);
                }
            }

            // The bitmap's source is cut into a 3 by 3 grid, with corners at 0–66 and 126–192 and
            // edges at 66–126. The corners are drawn at a fixed scaled size of 50, 39 units
            // outside and 11 inside the frame, and the edges stretch between the corners.
            private void drawFocusForPop(Canvas canvas, int x, int y, int w, int h) {
                Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.liebiao_focus_light233);
                if (bitmap != null) {
                    x = ScreenAdapter.scaleWidth(x);
                    y = ScreenAdapter.scaleHeight(y);
                    w = ScreenAdapter.scaleWidth(w);
                    h = ScreenAdapter.scaleHeight(h);
                    // Needed when paint runs before onSizeChanged has recorded the position.
                    if (loc == null) {
                        loc = new int[2];
                        getLocationOnScreen(loc);
                    }
                    x = x + loc[0];
                    y = y + loc[1];
                    dst.left = x;
                    dst.top = y;
                    dst.right = x + w;
                    dst.bottom = y + h;

                    // Top-left corner piece.
                    src.left = 0;
                    src.top = 0;
                    src.right = 66;
                    src.bottom = 66;
                    dst.left = x - ScreenAdapter.scaleMin(39);
                    dst.top = y - ScreenAdapter.scaleMin(39);
                    dst.right = dst.left + ScreenAdapter.scaleMin(50);
                    dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
                    canvas.drawBitmap(bitmap, src, dst, null);

                    // Top-right corner piece, starting 11 units inside the right edge.
                    src.left = 126;
                    src.top = 0;
                    src.right = 192;
                    src.bottom = 66;
                    dst.left = x + w + ScreenAdapter.scaleMin(-11);
                    dst.top = y - ScreenAdapter.scaleMin(39);
                    dst.right = dst.left + ScreenAdapter.scaleMin(50);
                    dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
                    canvas.drawBitmap(bitmap, src, dst, null);

                    // Bottom-left corner piece, drawn 47 units high.
                    src.left = 0;
                    src.top = 126;
                    src.right = 66;
                    src.bottom = 192;
                    dst.left = x - ScreenAdapter.scaleMin(39);
                    dst.top = y + h + ScreenAdapter.scaleMin(-11);
                    dst.right = dst.left + ScreenAdapter.scaleMin(50);
                    dst.bottom = dst.top + ScreenAdapter.scaleMin(47);
                    canvas.drawBitmap(bitmap, src, dst, null);

                    // Bottom-right corner piece.
                    src.left = 126;
                    src.top = 126;
                    src.right = 192;
                    src.bottom = 192;
                    dst.left = x + w + ScreenAdapter.scaleMin(-11);
                    dst.top = y + h + ScreenAdapter.scaleMin(-11);
                    dst.right = dst.left + ScreenAdapter.scaleMin(50);
                    dst.bottom = dst.top + ScreenAdapter.scaleMin(47);
                    canvas.drawBitmap(bitmap, src, dst, null);

                    // Top edge, stretched between the two top corners.
                    src.left = 66;
                    src.top = 0;
                    src.right = 126;
                    src.bottom = 66;
                    dst.left = ScreenAdapter.scaleMin(11) + x;
                    dst.top = y - ScreenAdapter.scaleMin(39);
                    dst.right = x + w + ScreenAdapter.scaleMin(-11);
                    dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
                    canvas.drawBitmap(bitmap, src, dst, null);

                    // Bottom edge, starting 12 units inside the bottom and 49 units high.
                    src.left = 66;
                    src.top = 126;
                    src.right = 126;
                    src.bottom = 192;
                    dst.left = ScreenAdapter.scaleMin(11) + x;
                    dst.top = y + h + ScreenAdapter.scaleMin(-12);
                    dst.right = x + w + ScreenAdapter.scaleMin(-11);
                    dst.bottom = dst.top + ScreenAdapter.scaleMin(49);
                    canvas.drawBitmap(bitmap, src, dst, null);

                    // Left edge, stretched vertically between the left corners.
                    src.left = 0;
                    src.top = 66;
                    src.right = 66;
                    src.bottom = 126;
                    dst.left = x - ScreenAdapter.scaleMin(39);
                    dst.top = ScreenAdapter.scaleMin(11) + y;
                    dst.right = dst.left + ScreenAdapter.scaleMin(50);
                    dst.bottom = y + h + ScreenAdapter.scaleMin(-11);
                    canvas.drawBitmap(bitmap, src, dst, null);

                    // Right edge, stretched vertically between the right corners.
                    src.left = 126;
                    src.top = 66;
                    src.right = 192;
                    src.bottom = 126;
                    dst.left = x + w + ScreenAdapter.scaleMin(-11);
                    dst.top = ScreenAdapter.scaleMin(11) + y;
                    dst.right = dst.left + ScreenAdapter.scaleMin(50);
                    dst.bottom = y + h + ScreenAdapter.scaleMin(-11);
                    canvas.drawBitmap(bitmap, src, dst, null);
                }
            }
        };

        fv.setPaintable(paintListener);
    }

    /**
     * 0 selects free mode, which scrolls by cell y differences; any other value is the number of
     * visible rows in paged mode.
     */
    public void setShowRow(int showRow) {
        this.showRow = showRow;
    }

    /**
     * Stops frame painting and pauses the scroller; it calls invalidate directly, so it runs on
     * the UI thread.
     */
    public void setHide(boolean hide) {
        this.hide = hide;
        if (focusView != null) {
            focusView.invalidate();
        }
    }

    public void setHs(int hs) {
        horizontalSpacing = hs;
    }

    public void setVs(int vs) {
        verticalSpacing = vs;
    }

    public int getStartRow() {
        return startRow;
    }

    /**
     * Expects seven space-separated integers: startRow, curRow, cur and the four frame values.
     * Fewer fields or non-numeric text throw from split indexing or parseInt. The content is then
     * scrolled down by startRow times the height of the restored first visible row plus spacing.
     */
    public void restore(String str) {
        if (str != null) {
            String[] s1 = str.split(" ");
            startRow = Integer.parseInt(s1[0]);
            curRow = Integer.parseInt(s1[1]);
            cur = Integer.parseInt(s1[2]);
            fpos[0] = Integer.parseInt(s1[3]);
            fpos[1] = Integer.parseInt(s1[4]);
            fpos[2] = Integer.parseInt(s1[5]);
            fpos[3] = Integer.parseInt(s1[6]);
            int py = 0;
            for (int i = 0; i < startRow; i++) {
                py += ScreenAdapter.scaleHeight(pos.get(startRow * col)[3] + verticalSpacing);
            }
            scroll(py);
        }
    }

    public View getChild(int i) {
        return child.get(i);
    }

    public int getCur() {
        return cur;
    }

    /**
     * Returns null after the last child is removed, since remove sets cur to -1.
     */
    public String getCurTag() {
        return cur >= 0 ? (String) child.get(cur).getTag() : null;
    }

    /**
     * Variant of add for use off the UI thread: the lists and row count update at once, and only
     * addView is posted, using the index c captured at call time. Unlike add, it sets the frame
     * only when the list was empty.
     */
    public void postAdd(View v, int[] p) {
        final int c = pos.size();
        if (c == 0) {
            fpos[0] = p[0];
            fpos[1] = p[1];
            fpos[2] = p[2];
            fpos[3] = p[3];
            if (focusView != null) {
                focusView.postInvalidate();
            }
        }
        child.add(v);
        pos.add(p);
        row = child.size() / col + (child.size() % col > 0 ? 1 : 0);
        final View fv = v;
        final int[] fp = p;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrontScrollRelativeLayout.this.addView(fv, RelativeLayoutHelper.createSizedLayoutParams(fp[0] + c % col * horizontalSpacing, fp[1]
                        + c / col * verticalSpacing, fp[2], fp[3], false));
            }
        });
    }

    //从列表删除对应tag的元素
    public synchronized void remove(String tag) {
        // Matches the tag against each child's Tile getPn value and stops at the first match; an
        // unmatched tag changes nothing.
        int index = -1;
        //查找下标
        for (int i = 0; i < child.size(); i++) {
            if (tag.equals(((Tile) child.get(i)).getPn())) {
                index = i;
                break;
            }
        }
        //找到了，整体前移对应数据
        if (index >= 0) {
            // Copies each following tile's content one cell back, so visible content shifts while
            // views keep their positions, and only the last view and position are dropped.
            for (int i = index; i < child.size() - 1; i++) {
                ((Tile) child.get(i)).copy(((Tile) child.get(i + 1)));
            }
            //删除最后一个位置
            pos.remove(child.size() - 1);
            final View v = child.remove(child.size() - 1);
            final int c = child.size();
            //调整行数
            row = child.size() / col + (child.size() % col > 0 ? 1 : 0);
            // With no children left, the frame is hidden and moved to x -1000, and cur becomes -1.
            if (c == 0) {
                hide = true;
                cur = -1;
                fpos[0] = -1000;
                if (focusView != null) {
                    focusView.postInvalidate();
                }
            }
            //自动选中合适的位置
            else if (cur >= c) {
                int ro = cur / col;
                cur = c - 1;
                to.add(cur);
                int rn = cur / col;
                scrollStep = ScreenAdapter.scaleWidth(pos.get(cur)[2] + horizontalSpacing) / 10;
                startScroll();
                if (ro > rn) {
                    if (curRow > 0) {
                        curRow--;
                    }
                    if (startRow > 0) {
                        startRow--;
                        upDistance += ScreenAdapter.scaleHeight(pos.get(startRow * col)[3]
                                + verticalSpacing);
                        dir = 1;
                        startScroll();
                    }
                }
                mainActivity.setFocus((String) child.get(cur).getTag());
            }
            // The view itself is detached on the UI thread, since remove may run elsewhere.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrontScrollRelativeLayout.this.removeView(v);
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loc = new int[2];
        getLocationOnScreen(loc);
        if (focusView != null) {
            focusView.invalidate();
        }
    }

    public ArrayList<View> getChild() {
        return child;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setBase(MainActivity base) {
        mainActivity = base;
    }

    public void setIsSquare(boolean isSquare) {
        this.isSquare = isSquare;
    }

    public void setIsInDialog(boolean isInDialog) {
        this.isInDialog = isInDialog;
    }

    public int getCurRow() {
        return curRow;
    }

    public void setCurRow(int curRow) {
        this.curRow = curRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    /**
     * The resync after a content scroll measures its correction from this value, so it should
     * equal the content's actual scroll offset.
     */
    public void setDy(int dy) {
        this.scrolledDy = dy;
    }

    /**
     * Sets the index only: no animation, no frame update and no setFocus notification.
     */
    public void setCur(int cur) {
        this.cur = cur;
    }
}
