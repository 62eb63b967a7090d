/*
 * Keeps a highlight frame and zoom effect in step with whichever Focusable view inside a view
 * group gains focus. onKeyEvent records the D-pad direction first, and the focus change that
 * follows runs handleFocus. handleFocus scales the view according to FocusManager's mode, measures
 * its rect in the window, and corrects that rect for a parent BaseGridView that is still
 * scrolling, then reports it through FocusHighlightCallback. The scroll and grid listeners it
 * installs come back later through onGridScrollIdle, ScrollIdleTask or DelayedFocusTask, which all
 * end in applyFocusHighlight to report the settled rect. Between these paths the class shares
 * focusedView, lastFocusedView, the key directions and the latest scroll deltas.
 */
package com.dalsaria.palaemon.delegate;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.core.FocusAnimator;
import com.dalsaria.palaemon.core.FocusManager;
import com.dalsaria.palaemon.core.OnGridScrollListener;
import com.dalsaria.palaemon.core.OnScrollStateListener;
import com.dalsaria.palaemon.view.Focusable;
import com.dalsaria.palaemon.layout.HorizontalSpacedGrid;
import com.dalsaria.palaemon.layout.PalaemonGridLayout;
import com.dalsaria.palaemon.leanback.BaseGridView;
import com.dalsaria.palaemon.leanback.GridLayoutManager;
import com.dalsaria.palaemon.leanback.HorizontalGridView;
import com.dalsaria.palaemon.leanback.VerticalGridView;

import java.lang.ref.WeakReference;

/**
 * 焦点的代理，当前类完成了 焦点放大，焦点框位置计算等功能
 */
public class FocusDelegate implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final String TAG = "b";

    /**
     * Receives every frame update; while it is null onGlobalFocusChanged returns at once, so
     * nothing is scaled or reported.
     */
    private FocusHighlightCallback highlighter;
    private FocusScaleListener scaleListener;
    /**
     * Held weakly and used only to post and remove delayed tasks; once the group is collected,
     * scheduling and cancelling are silently skipped.
     */
    private WeakReference<ViewGroup> groupRef;
    /**
     * The latest ScrollIdleTask, kept so that a newer schedule or a focus change can remove it
     * before it runs.
     */
    private Runnable pendingTask;

    /**
     * 当前获得焦点的控件
     */
    private View focusedView;
    /**
     * 最后获得焦点的控件
     */
    private View lastFocusedView;

    /**
     * 全局的焦点事件移动方向，由按键事件转换而来，比如View.FOCUS_DOWN
     */
    private int keyDirection;

    /**
     * 最后全局的焦点事件移动方向，比如View.FOCUS_DOWN
     */
    private int lastDirection;

    /**
     * 焦点框的矩形位置
     */
    private Rect focusRect;
    /**
     * 是否锁住焦点，如果锁住焦点，则不计算焦点框位置，也不回调接口FocusHighlightCallback 的焦点变化方法
     */
    private boolean focusLocked;

    private boolean keepScale;
    /**
     * Set by the first attachGridListeners call, so grid listeners are attached only for the
     * parent grids of the first Focusable that gets focus.
     */
    private boolean listenersAttached;

    private RectCalculator rectCalculator;

    /**
     * Latest per-frame scroll deltas from gridScrollListener; adjustRectForScroll moves the rect
     * by them and resets the one it used to 0.
     */
    private int verticalScrollOffset;
    private int horizontalScrollOffset;

    /**
     * One reusable runnable for focus mode 2; it is reposted on each focus change, so only a view
     * that keeps focus for 500 ms gets enlarged.
     */
    private final DelayedFocusTask restoreTask;

    /**
     * Fires when a vertical grid stops scrolling; onGridScrollIdle then reports again only if the
     * last key was up or down.
     */
    private final RecyclerView.OnScrollListener verticalScrollListener =
            new OnScrollStateListener() {
                @Override
                public void onStateChanged(RecyclerView recyclerView, int newState) {
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (recyclerView instanceof BaseGridView)) {
                        onGridScrollIdle((BaseGridView) recyclerView, false);
                    }
                }
            };

    /**
     * Horizontal counterpart; the re-report goes ahead only if the last key was left or right.
     */
    private final RecyclerView.OnScrollListener horizontalScrollListener =
            new OnScrollStateListener() {
                @Override
                public void onStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState ==  RecyclerView.SCROLL_STATE_IDLE && (recyclerView instanceof BaseGridView)) {
                        onGridScrollIdle((BaseGridView) recyclerView, true);
                    }
                }
            };

    /**
     * Keeps only the most recent delta from GridLayoutManager, so adjustRectForScroll can step the
     * frame along with the scroll instead of snapping it to centre.
     */
    private final OnGridScrollListener gridScrollListener = new OnGridScrollListener() {
        @Override
        public void onGridScrolled(BaseGridView grid, int dx, int dy) {
            verticalScrollOffset = dy;
            horizontalScrollOffset = dx;
        }
    };

    /**
     * Both events debounce through scheduleFocusCheck. The wall case passes a null grid, so the
     * posted task finds no view and returns, and the only effect is to replace any earlier pending
     * check.
     */
    private final BaseGridView.OnBaseGridViewListener gridListener = new BaseGridView.OnBaseGridViewListener() {
        @Override
        public void onOnBaseGridViewItemChanged(RecyclerView grid) {
            scheduleFocusCheck(grid);
        }

        @Override
        public void onOnBaseGridViewHitTheWall() {
            Log.d(TAG, "onOnBaseGridViewHitTheWall:");
            scheduleFocusCheck(null);
        }
    };

    /**
     * Registering on the group's ViewTreeObserver here means focus changes are observed from
     * construction on; the group itself is held only weakly.
     */
    public FocusDelegate(ViewGroup group) {
        this.groupRef = new WeakReference<>(group);
        this.focusRect = new Rect();
        this.rectCalculator = new RectCalculator();
        this.restoreTask = new DelayedFocusTask(this);

        ViewTreeObserver observer = group.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalFocusChangeListener(this);
        }
    }

    /**
     * Debounces: removes the previous task and posts a new one 80 ms later, so a burst of calls
     * within 80 ms runs only the last.
     */
    private void scheduleFocusCheck(@Nullable RecyclerView grid) {
        ViewGroup group = groupRef.get();
        if (group != null) {
            group.removeCallbacks(pendingTask);
            pendingTask = new ScrollIdleTask(this, grid);
            group.postDelayed(pendingTask, 80L);
        }
    }

    private void cancelScheduled() {
        ViewGroup group = groupRef.get();
        if (group != null) {
            group.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        cancelScheduled();

        if (highlighter == null || newFocus instanceof RecyclerView || newFocus == lastFocusedView) {
            return;
        }

        this.handleFocus(newFocus, true, 0);
    }

    /**
     * @param focused 准备获得焦点的控件
     * @param animate 是否执行动画，true，滚动过程中执行false，滚动结束之后执行true
     * @param position 当前获得焦点的position
     */
    private void handleFocus(View focused, boolean animate, int position) {
        // Non-Focusable views are skipped entirely, so focusedView and lastFocusedView keep
        // pointing at the previous Focusable.
        if (!(focused instanceof Focusable)) {
            return;
        }
        this.focusedView = focused;
        Focusable focusable = (Focusable) focused;

        attachGridListeners(focusedView);

        FocusBackground bg = focusable.getOnFocusBgRes();
        // Returns before lastFocusedView is updated, so a hidden-focus view is neither scaled nor
        // framed, and the next focused view still treats the earlier one as last.
        if (bg != null && bg.isFocusHidden()) {
            return;
        }

        // Stays 1.0 outside mode 1, so in mode 2 the rect is not scaled here; applyFocusHighlight
        // scales it when the delayed task runs.
        float scale = 1.0F;
        switch (FocusManager.getInstance().getFocusMode()) {
            // 带有焦点放大效果
            case 1:
                // Mode 1 enlarges the new view from 1.0 to its ratio at once and shrinks the
                // previous Focusable back from its ratio to 1.0.
                scale = ((Focusable) focused).getOnFocusRatio();

                FocusAnimator.animateScale(focused, 1.0F, scale);

                if (scaleListener != null) {
                    scaleListener.onScaleChanged(focused, scale, FocusManager.getInstance().getScaleType());
                }

                if (lastFocusedView instanceof Focusable) {
                    Focusable last = (Focusable) lastFocusedView;
                    FocusAnimator.animateScale(lastFocusedView, last.getOnFocusRatio(), 1.0F);
                }
                break;
            // 延时带有焦点放大效果
            case 2:
                // Mode 2: cancels the queued enlarge, lets updatePendingView shrink the view
                // enlarged last, then requeues, so fast D-pad movement never enlarges the
                // intermediate views.
                ViewGroup group = groupRef.get();
                if (group != null) {
                    group.removeCallbacks(restoreTask);
                    restoreTask.updatePendingView(focused);
                    group.postDelayed(restoreTask, 500L);
                }
                break;
        }

        // While locked, scaling above still happens, but no rect is computed and no callback
        // fires; only lastFocusedView and lastDirection are updated below.
        if (!focusLocked) {
            Rect rect = rectCalculator.getRectInWindow(focused);
            /**未在屏幕上显示的view不进行位置矫正，需要等 FocusView挪过来之后再进行位置矫正*/
            if (rect.top == rect.bottom) {
                // A zero-height rect means the view is not laid out on screen yet. Only the very
                // first focus (lastFocusedView null) gets onItemFocused. Later views just become
                // lastFocusedView and wait for a scroll-idle re-report.
                if (highlighter != null && lastFocusedView == null) {
                    highlighter.onItemFocused(focused);
                }
                lastFocusedView = focused;
                return;
            }

            Rect result = new Rect();
            // Any other direction, including 0 from a non-D-pad key, leaves the rect as measured.
            switch (keyDirection) {
                //左右方向只处理横向滚动的控件，上下方向只处理纵向滚动的控件
                case View.FOCUS_LEFT:
                case View.FOCUS_RIGHT:
                    // [0] is the nearest BaseGridView ancestor and [1] the next one out.
                    BaseGridView[] set = findParentGrids(focused);
                    int realDirection = keyDirection;
                    BaseGridView scrollContainer = null;
                    // If a PalaemonGridLayout is still settling from the previous move, the rect
                    // is corrected along that grid using lastDirection. For example, pressing down
                    // and then quickly right while the vertical list still scrolls is corrected as
                    // FOCUS_DOWN.
                    if (set[0] instanceof PalaemonGridLayout && set[0].getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        scrollContainer = set[0];
                        realDirection = lastDirection;
                    } else if (set[1] instanceof PalaemonGridLayout && set[1].getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        scrollContainer = set[1];
                        realDirection = lastDirection;
                    } else if (set[0] instanceof HorizontalSpacedGrid) {
                        scrollContainer = set[0];
                        GridLayoutManager layoutManager = (GridLayoutManager) scrollContainer.getLayoutManager();
                        layoutManager.setOnRecyclerViewScrollListener(gridScrollListener);
                    }

                    // Listeners are installed on every focus, so the grid that is actually
                    // scrolling triggers the idle re-report.
                    if (scrollContainer != null) {
                        scrollContainer.setOnScrollListener(horizontalScrollListener);
                        scrollContainer.setOnBaseGridViewListener(gridListener);
                        adjustRectForScroll(focused, scrollContainer, rect, realDirection, position);
                    }
                    break;
                case View.FOCUS_UP:
                case View.FOCUS_DOWN:
                    // [0] is the nearest PalaemonGridLayout ancestor, or null if the walk reaches
                    // a non-View parent first.
                    View[] containers = findScrollContainers(true, focused);
                    if (containers[0] != null) {
                        BaseGridView verticalGrid = (BaseGridView) containers[0];
                        GridLayoutManager layoutManager = (GridLayoutManager) verticalGrid.getLayoutManager();
                        layoutManager.setOnRecyclerViewScrollListener(gridScrollListener);
                        verticalGrid.setOnScrollListener(verticalScrollListener);
                        verticalGrid.setOnBaseGridViewListener(gridListener);
                        adjustRectForScroll(focused, verticalGrid, rect, keyDirection, position);
                    }
                    break;
            }

            /**
             *  缩放
             **/
            if (scale != 1.0F && rectCalculator != null) {
                // Grows the rect around the view's centre to the scaled size, so the frame matches
                // the zoomed view.
                rectCalculator.scaleRect(focused, rect, scale);
            }

            // Keeps a copy of the final rect.
            focusRect.set(rect);

            // 焦点回调
            if (bg != null) {
                // For a non-animated update the background's animate flag is switched off only for
                // this callback and then restored, so the shared FocusBackground is left as it
                // was.
                boolean restore = bg.isAnimate();
                if (!animate) {
                    bg.setAnimate(false);
                }
                highlighter.onHighlightChanged(lastFocusedView, focused, bg, rect);
                if (!animate) {
                    bg.setAnimate(restore);
                }
            } else {
                highlighter.onHighlightChanged(lastFocusedView, focused, null, rect);
            }

        }

        // lastDirection is read by a later horizontal move that happens while a vertical grid is
        // still settling.
        lastFocusedView = focused;
        lastDirection = keyDirection;
    }


    /**
     * 查找并设置BaseGridView的相关滚动监听,以便放手之后获取焦点更新
     *
     * @param focused 获得焦点的控件
     */
    private void attachGridListeners(View focused) {
        if (listenersAttached) {
            return;
        }
        // Listens on at most the two nearest grids, so deeper nesting levels are not watched.
        BaseGridView[] containers = findParentGrids(focused);
        if (containers[0] != null) {
            containers[0].setOnBaseGridViewListener(gridListener);
        }
        if (containers[1] != null) {
            containers[1].setOnBaseGridViewListener(gridListener);
        }
        listenersAttached = true;
    }

    /**
     * 滚动动画结束之后，开始执行焦点的矫正
     *
     * @param target 停止滚动的控件
     * @param horizontal 是否横向滚动
     */
    private void onGridScrollIdle(BaseGridView target, boolean horizontal) {
        // Nothing to re-report without a focused view, a callback or a grid.
        if (focusedView == null || highlighter == null || target == null) {
            return;
        }

        // Re-reports only when the grid's orientation matches the last key. A horizontal row that
        // finishes scrolling after the user pressed down is ignored.
        if (horizontal) {
            if (keyDirection != View.FOCUS_LEFT && keyDirection != View.FOCUS_RIGHT) {
                return;
            }
        } else if (keyDirection != View.FOCUS_UP && keyDirection != View.FOCUS_DOWN) {
            return;
        }

        applyFocusHighlight();
    }

    /**
     * 作用：滚动动画结束之后，回调 接口 highlighter.onRectUpdated(focusedView, rect); 进行焦点放大
     */
    private void applyFocusHighlight() {
        // Re-measures the focused view at its settled window position. In any focus mode other
        // than 0 the rect is scaled by the view's ratio, and it is reported through onRectUpdated
        // rather than onHighlightChanged.
        if (focusedView instanceof Focusable) {
            Rect rect = rectCalculator.getRectInWindow(focusedView);
            if (rectCalculator != null && FocusManager.getInstance().getFocusMode() != 0) {
                rectCalculator.scaleRect(focusedView, rect, ((Focusable) focusedView).getOnFocusRatio());
            }
            highlighter.onRectUpdated(focusedView, rect);
        }
    }

    /**
     * Walks up the parent chain and stops after two BaseGridView ancestors; missing slots stay
     * null.
     */
    private BaseGridView[] findParentGrids(View focused) {
        BaseGridView[] set = new BaseGridView[2];
        if (focused == null) {
            return set;
        }

        ViewParent parent = focused.getParent();
        while (parent != null) {
            if (parent instanceof BaseGridView) {
                if (set[0] == null) {
                    set[0] = (BaseGridView) parent;
                } else if (set[1] == null) {
                    set[1] = (BaseGridView) parent;
                    break;
                }
            }
            parent = parent.getParent();
        }
        return set;
    }

    /**
     * 返回
     * <br>如果bgme为true，则[0]为当前控件的纵向滚动控件VerticalGridView
     * <br>如果bgme为false，则[0]为当前控件的横向滚动控件HorizontalGridView
     * <br>[1] 为[0]最小父容器控件，有可能是leanback控件，也有可能是普通的ViewGroup控件
     *
     * @param bgme 是否查找纵向滚动控件
     * @param focused 获得焦点的控件
     * @return 滚动控件和它的直接子控件
     */
    private View[] findScrollContainers(boolean bgme, View focused) {
        // set[1] follows the walk, so when a container is found it holds the container's direct
        // child on the path from the focused view.
        View[] set = new View[2];
        if (focused == null) {
            return set;
        }

        ViewParent parent = focused.getParent();
        set[1] = focused;
        if (bgme) {
            while (parent != null) {
                if (parent instanceof PalaemonGridLayout) {
                    set[0] = (VerticalGridView) parent;
                    return set;
                }

                if (!(parent instanceof View)) {
                    return set;
                }

                set[1] = (View) parent;
                parent = parent.getParent();
            }
        } else {
            while (parent != null) {
                if (parent instanceof HorizontalSpacedGrid) {
                    set[0] = (HorizontalGridView) parent;
                    return set;
                }

                if (!(parent instanceof View)) {
                    return set;
                }

                set[1] = (View) parent;
                parent = parent.getParent();
            }
        }
        return set;
    }


    /**
     * 通过和矫正之前的对比，得到比较准确的焦点框大小
     * @param target 下一个获得焦点的控件
     * @param view 下一个获得焦点的控件 的 BaseGridView 父控件
     * @param rect 未矫正之前的焦点框的大小
     * @param direction 全局的焦点事件移动方向
     * @param position 下一个获得焦点控件的 Position
     */
    private void adjustRectForScroll(View target, BaseGridView view, Rect rect, int direction, int position) {
        // A grid with no laid-out children gives no edge measurements, so the rect is left
        // unchanged.
        int childCount = view.getChildCount();
        if (childCount <= 0) {
            return;
        }

        GridLayoutManager manager = (GridLayoutManager) view.getLayoutManager();
        int last = manager.getLastVisibleIndex();
        int first = manager.getFirstVisibleIndex();
        int count = view.getAdapter().getItemCount();
        // A hit-wall position from the layout manager takes precedence over the grid's selected
        // position; the position argument is always replaced.
        int hitWall = manager.getHitWallFocusedPosition();
        if (hitWall != -1) {
            position = hitWall;
        } else {
            position = view.getSelectedPosition();
        }

        View lastView = view.getChildAt(childCount - 1);
        View firstView = view.getChildAt(0);

        if (view instanceof HorizontalSpacedGrid) {
            int leftMargin = 0;
            if (firstView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) firstView.getLayoutParams();
                leftMargin = layoutParams.leftMargin;
            }

            int pl = view.getPaddingLeft();
            // Gap between the first child's left edge and the grid's padded start plus its left
            // space. Positive means content starts further right than at rest. Example: left 60,
            // margin 10, padding 20, space 0 gives 30.
            int leanbackTargetOffset = firstView.getLeft() - leftMargin - pl;
            HorizontalSpacedGrid leanbackHorizontalView = (HorizontalSpacedGrid) view;
            leanbackTargetOffset -= leanbackHorizontalView.getLeftSpace();
            int offset = this.getOffsetInGrid(target, true);
            int[] tempPosition = new int[2];
            view.getLocationInWindow(tempPosition);
            // Window x at which the target would sit if its item were centred in the grid, plus
            // the target's offset within the item. Example: grid at x 0, width 1920, target 300,
            // offset 0 gives (810 + 0.5) truncated to 810.
            int standardTargetLeft = (int) ((view.getWidth() - target.getWidth()) / 2.0F + 0.5F + offset) + tempPosition[0];
            // Moving left with item 0 rendered but not flush, a target left of centre is shifted by
            // the remaining gap, and by at most the distance to centre when the gap is negative.
            if (direction == View.FOCUS_LEFT && first == 0 && Math.abs(leanbackTargetOffset) > 0) {
                if (rect.left > standardTargetLeft) {
                    return;
                }

                if (leanbackTargetOffset > 0) {
                    rect.offset(-leanbackTargetOffset, 0);
                } else {
                    rect.offset(Math.min(Math.abs(leanbackTargetOffset), Math.abs(standardTargetLeft - rect.left)), 0);
                }
            } else {
                int lastRightMargin = 0;
                if (lastView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lastLayoutParams = (ViewGroup.MarginLayoutParams) lastView.getLayoutParams();
                    lastRightMargin = lastLayoutParams.rightMargin;
                }
                int pr = view.getPaddingRight();
                // How far the last child's right edge, plus padding, margin and right space,
                // overruns the grid width; a value above 0 means content still extends past the
                // right end.
                int lastOffset = lastView.getRight() + pr + lastRightMargin + leanbackHorizontalView.getRightSpace() - view.getWidth();
                boolean isLastRenderedVisible = last == count - 1 || position == count - 1;
                // Moving right at the end with overflow, a target right of centre shifts left by
                // the smaller of the overflow and its distance from centre. Example: overflow 100,
                // left 1000, centre 810 gives min(100, 190), so the left becomes 900.
                if (direction == View.FOCUS_RIGHT && isLastRenderedVisible && lastOffset > 0) {
                    if (rect.left < standardTargetLeft) {
                        return;
                    }

                    rect.offset(-Math.min(Math.abs(lastOffset), Math.abs(standardTargetLeft - rect.left)), 0);
                } else {
                    // The end is reached and flush, so the grid will not scroll and the measured
                    // rect is already right.
                    if (isLastRenderedVisible && lastOffset <= 0 && direction == View.FOCUS_RIGHT) {
                        return;
                    }

                    // True when the grid will scroll to centre the target, either in the middle of
                    // the list or with a gap or overflow left to close at an edge.
                    boolean needAdjust = direction == View.FOCUS_LEFT && (first > 0 && rect.left < standardTargetLeft
                    || first == 0 && leanbackTargetOffset < 0) || direction == View.FOCUS_RIGHT && (last < count - 1 && rect.left > standardTargetLeft
                    || last == count - 1 && lastOffset > 0);
                    if (needAdjust || view.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && direction == View.FOCUS_RIGHT && lastOffset > 0 && rect.left > standardTargetLeft
                            || view.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && direction == View.FOCUS_LEFT && leanbackTargetOffset < 0 && rect.left < standardTargetLeft) {
                        // If a scroll delta is known and stepping by it does not pass centre, the
                        // rect moves by it, capped at the distance to centre, and the delta is
                        // consumed. Example: right, delta 200, left 1100, centre 810 gives a shift
                        // of min(200, 290), so the left becomes 900.
                        if (direction == View.FOCUS_RIGHT && this.horizontalScrollOffset > 0 && rect.left - this.horizontalScrollOffset >= standardTargetLeft
                                || direction == View.FOCUS_LEFT && this.horizontalScrollOffset < 0 && rect.left - this.horizontalScrollOffset <= standardTargetLeft) {
                            rect.offset(-(direction == View.FOCUS_RIGHT ? Math.min(horizontalScrollOffset, rect.left - standardTargetLeft)
                                    : Math.max(horizontalScrollOffset, rect.left - standardTargetLeft)), 0);
                            horizontalScrollOffset = 0;
                        } else {
                            // Without a usable delta the frame snaps straight to the centred
                            // position.
                            rect.left = standardTargetLeft;
                            rect.right = rect.left + target.getWidth();
                        }
                    }
                }
            }
        } else {
            int topMargin = 0;
            if (firstView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) firstView.getLayoutParams();
                topMargin = layoutParams.topMargin;
            }

            int pt = view.getPaddingTop();
            // Vertical version of the start gap: the first child's top less its margin, the
            // padding and the top space.
            int leanbackTargetOffset = firstView.getTop() - topMargin - pt;
            PalaemonGridLayout leanbackView = (PalaemonGridLayout) view;
            leanbackTargetOffset -= leanbackView.getTopSpace();
            int offset = this.getOffsetInGrid(target, false);
            int[] tempPosition = new int[2];
            view.getLocationInWindow(tempPosition);
            int standardTargetTop = (int) ((view.getHeight() - target.getHeight()) / 2.0F + offset + 0.5F) + tempPosition[1];
            // Moving up, a selected position above the first visible index counts as first, so
            // reaching item 0 enters the top-edge case.
            if (direction == View.FOCUS_UP) {
                first = Math.min(first, position);
            }

            if (direction == View.FOCUS_UP && first == 0 && Math.abs(leanbackTargetOffset) > 0) {
                // Moving up at the top edge, a target below centre is left alone only when the
                // content has scrolled past the top (negative gap). A positive gap shifts the rect
                // up by the gap; a negative gap shifts it down by at most its distance to centre.
                if (rect.top > standardTargetTop && leanbackTargetOffset < 0) {
                    return;
                }

                if (leanbackTargetOffset > 0) {
                    rect.offset(0, -leanbackTargetOffset);
                } else {
                    rect.offset(0, Math.min(Math.abs(leanbackTargetOffset), Math.abs(standardTargetTop - rect.top)));
                }
            } else {
                int bottomMargin = 0;
                if (lastView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lastView.getLayoutParams();
                    bottomMargin = layoutParams.bottomMargin;
                }

                int pb = view.getPaddingBottom();
                int lastOffset = lastView.getBottom() + pb + bottomMargin + leanbackView.getBottomSpace() - view.getHeight();
                boolean isLastRenderedVisible = last == count - 1 || position == count - 1;
                if (direction == View.FOCUS_DOWN && isLastRenderedVisible && Math.abs(lastOffset) > 0) {
                    if (rect.top < standardTargetTop) {
                        return;
                    }

                    // At the bottom with content short of the end, the rect moves down by the
                    // shortfall only when a hit-wall position is known. With overflow it moves up
                    // by min(overflow, distance to centre).
                    if (lastOffset < 0 && hitWall != -1) {
                        rect.offset(0, -lastOffset);
                    } else if (lastOffset >= 0) {
                        rect.offset(0, -Math.min(Math.abs(lastOffset), Math.abs(standardTargetTop - rect.top)));
                    }
                } else {
                    if (isLastRenderedVisible && lastOffset <= 0 && direction == View.FOCUS_DOWN) {
                        return;
                    }

                    // Same rule as the horizontal needAdjust, applied to tops and the up and down
                    // directions.
                    boolean needAdjust = direction == View.FOCUS_UP && (first > 0 && rect.top < standardTargetTop || first == 0 && leanbackTargetOffset < 0) || direction == View.FOCUS_DOWN && (last < count - 1 && rect.top > standardTargetTop || last == count - 1 && lastOffset > 0);
                    if (needAdjust || view.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && direction == View.FOCUS_DOWN && lastOffset > 0 && rect.top > standardTargetTop
                            || view.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && direction == View.FOCUS_UP && leanbackTargetOffset < 0 && rect.top < standardTargetTop) {
                        // Steps by the recorded vertical delta when that does not pass centre;
                        // otherwise the frame snaps to the centred top.
                        if (direction == View.FOCUS_DOWN && this.verticalScrollOffset > 0 && rect.top - this.verticalScrollOffset >= standardTargetTop
                                || direction == View.FOCUS_UP && this.verticalScrollOffset < 0 && rect.top - this.verticalScrollOffset <= standardTargetTop) {
                            rect.offset(0, -(direction == View.FOCUS_DOWN ? Math.min(verticalScrollOffset, rect.top - standardTargetTop)
                                    : Math.max(verticalScrollOffset, rect.top - standardTargetTop)));
                            verticalScrollOffset = 0;
                        } else {
                            rect.top = standardTargetTop;
                            rect.bottom = rect.top + target.getHeight();
                        }
                    }
                }
            }
        }
    }

    /**
     * 如果horizontal为true，则找到target在最顶层容器HorizontalGridView中的直接子控件，计算target在其中的左边位置和居中位置的偏差值
     * <br>如果horizontal为false，则找到target在最顶层容器VerticalGridView中的直接子控件，计算target在其中的top位置和居中位置的偏差值
     * @param target 获得焦点的控件
     * @param horizontal 是否横向的
     * @return 偏差值，target本身就是直接子控件时为0
     */
    private int getOffsetInGrid(View target, boolean horizontal) {
        // Climbs to the nearest HorizontalGridView or VerticalGridView; item ends as that grid's
        // direct child on the path, or the target itself if the grid is its parent.
        ViewParent parent = target.getParent();
        View item = target;
        if (horizontal) {
            while (!(parent instanceof HorizontalGridView)) {
                if (parent instanceof View) {
                    item = (View) parent;
                }

                parent = parent.getParent();
            }
        } else {
            while (!(parent instanceof VerticalGridView)) {
                if (parent instanceof View) {
                    item = (View) parent;
                }

                parent = parent.getParent();
            }
        }

        int offsetInGrid;
        if (item != target) {
            Rect offset = new Rect();
            ((ViewGroup) item).offsetDescendantRectToMyCoords(target, offset);
            if (horizontal) {
                // Distance of the target from the position that would centre it within its item.
                // Example: item width 400, target 200 at left 150, centre 100, so the offset is
                // 50.
                int standard = (int) ((item.getWidth() - target.getWidth()) / 2.0F + 0.5F);
                offsetInGrid = offset.left - standard;
            } else {
                int standard = (int) ((item.getHeight() - target.getHeight()) / 2.0F + 0.5F);
                offsetInGrid = offset.top - standard;
            }
        } else {
            offsetInGrid = 0;
        }

        return offsetInGrid;
    }


    /**
     * Must see the key before focus moves, since handleFocus reads keyDirection. Only ACTION_DOWN
     * updates it. Any non-D-pad key sets 0, which turns off rect correction and scroll-idle
     * re-reports.
     */
    public void onKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyDirection = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyDirection = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyDirection = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyDirection = View.FOCUS_DOWN;
                    break;
                default:
                    keyDirection = 0;
            }
        }
    }

    /**
     * Removes the pending scroll check but, unlike cancelScheduled, keeps the pendingTask
     * reference.
     */
    public void stopPending() {
        ViewGroup group = groupRef.get();
        if (group != null) {
            group.removeCallbacks(pendingTask);
        }
    }

    public void setFocusLocked(boolean focusLocked) {
        this.focusLocked = focusLocked;
    }

    public void setKeepScale(boolean keepScale) {
        this.keepScale = keepScale;
    }

    public void setHighlightCallback(FocusHighlightCallback callback) {
        this.highlighter = callback;
    }

    public void setScaleListener(FocusScaleListener listener) {
        this.scaleListener = listener;
    }

    /**
     * Holds its owner and views weakly, so a posted task does not keep them alive. previousView is
     * the view enlarged by the last run, and it is shrunk when the next view is queued.
     */
    private static class DelayedFocusTask implements Runnable {
        private WeakReference<View> pendingView;
        private WeakReference<View> previousView;
        private WeakReference<FocusDelegate> ownerRef;

        DelayedFocusTask(FocusDelegate owner) {
            this.ownerRef = new WeakReference<FocusDelegate>(owner);
        }

        /**
         * Shrinks the previously enlarged view back to 1.0 before the new view is queued. Views
         * reaching here come only from handleFocus, which has already checked that they are
         * Focusable.
         */
        public void updatePendingView(View focused) {
            this.pendingView = new WeakReference<View>(focused);
            if (previousView != null) {
                View view = previousView.get();
                previousView.clear();
                previousView = null;
                if (view != null) {
                    Focusable focus = (Focusable) view;
                    float ratio = focus.getOnFocusRatio();
                    if (ratio != 1.0F) {
                        FocusAnimator.animateScale(view, ratio, 1.0F);
                    }
                }
            }

        }

        /**
         * Enlarges the queued view from 1.0 to its ratio and remembers it for shrinking later,
         * then has the owner report the settled rect.
         */
        @Override
        public void run() {
            if (this.pendingView != null) {
                View view = this.pendingView.get();
                if (view != null) {
                    Focusable focusable = (Focusable) view;
                    FocusAnimator.animateScale(view, 1.0F, focusable.getOnFocusRatio());
                    this.previousView = new WeakReference<View>(view);
                }
            }

            FocusDelegate owner = ownerRef.get();
            if (owner != null) {
                owner.applyFocusHighlight();
            }

        }
    }

    /**
     * Runs a re-report only if the grid still exists and has stopped scrolling; if it is still
     * moving, the idle scroll listener covers the re-report instead.
     */
    private static class ScrollIdleTask implements Runnable {
        private WeakReference<FocusDelegate> ownerRef;
        private WeakReference<RecyclerView> viewRef;

        ScrollIdleTask(FocusDelegate owner, @Nullable RecyclerView grid) {
            ownerRef = new WeakReference<>(owner);
            viewRef = new WeakReference<>(grid);
        }

        @Override
        public void run() {
            RecyclerView grid = viewRef.get();
            if (grid == null || grid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            FocusDelegate owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            owner.applyFocusHighlight();
        }
    }

    /**
     * onItemFocused is for the first off-screen focus, onHighlightChanged is for each handled
     * focus change, and onRectUpdated is for corrections after scrolling settles or after the
     * delayed scale.
     */
    public interface FocusHighlightCallback {
        void onItemFocused(@NonNull View v);

        void onRectUpdated(@NonNull View v, @NonNull Rect rect);

        void onHighlightChanged(@Nullable View lastV, @NonNull View curV, @Nullable FocusBackground bg, @NonNull Rect rect);
    }

    /**
     * Called only in focus mode 1, with the target scale and FocusManager's scale type.
     */
    public interface FocusScaleListener {
        void onScaleChanged(@NonNull View v, float scale, int type);
    }
}
