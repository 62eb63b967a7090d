/*
 * Draws a moving focus outline over whichever view holds focus in the host Activity or Dialog.
 * start() submits a CursorTracker to FocusThreadPool; it polls the current focus every
 * freshInterval ms and resolves which view to outline. It converts that view's screen bounds into
 * this view's coordinates in focusRect, either snapping there or letting the FocusAlignListener
 * adjust it. It then copies focusRect into drawRect and calls postInvalidate so onDraw paints it
 * with the chosen FocusDrawer. The running, pauseDrawFrames, forceDraw and rect fields are shared
 * between the tracker thread and the UI thread, and lifecycle or dialog callbacks start and stop
 * tracking when autoControl is on.
 */
package com.dalvino.commonview.focus;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.dalvino.R;
import com.dalvino.commonview.focus.align.FocusAlignListener;
import com.dalvino.commonview.focus.align.FocusAligner;
import com.dalvino.commonview.focus.draw.FocusDrawer;
import com.dalvino.commonview.focus.model.FocusDrawableHolder;
import com.dalvino.commonview.focus.model.FocusBounds;
import com.dalvino.commonview.focus.model.FocusViewHolder;
import com.dalvino.commonview.focus.listener.FocusChangeListener;
import com.dalvino.commonview.focus.thread.FocusThreadPool;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 光标焦点框
 *
 */
public abstract class CursorFocusView extends View implements LifecycleObserver, DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {
    public CursorFocusView(Context context) {
        this(context, null);
    }
    /**
     * Holds null when the attachApplication attribute is true or the context is not an Activity;
     * start() then needs a dialog to do anything.
     */
    private WeakReference<Activity> activityRef;
    private Dialog dialog;
    private CursorTracker tracker;
    /**
     * Cleared by stop() and re-checked by the tracker loop condition, which ends the loop on its
     * next pass.
     */
    private volatile boolean running = true;
    /**
     * Number of onDraw calls to skip; when it counts down to zero focusRect.left is reset to the
     * -1000 marker, so the next target is snapped to instead of approached.
     */
    private int pauseDrawFrames = 0;
    private boolean autoControl = true;
    private int freshInterval = 20;
    /**
     * Counts polls with no focused view and is reset whenever a redraw is triggered with a focused
     * view.
     */
    private int idleFrames;
    private HashMap<Integer, FocusDrawer> painterMap;
    private View lastFocusedView;
    private FocusChangeListener focusDrawListener;
    private boolean skipMode = false;
    private boolean skipCurrent = false;
    private HashSet<Integer> skipFocusIds = new HashSet<>();
    /**
     * A left value of -1000 marks "no position yet"; the tracker snaps focusRect straight to the
     * target when it sees it.
     */
    private Rect drawRect = new Rect(-1000, -1000, -1000, -1000);
    private Rect focusRect = new Rect(-1000, -1000, -1000, -1000);
    /**
     * Set by the tracker after a long stretch without focus; while true onDraw paints nothing, and
     * the next redraw with a focused view clears it.
     */
    private boolean forceDraw = false;
    private FocusAlignListener calculator;
    public CursorFocusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private volatile FocusDrawer focusPainter;

    public CursorFocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CursorFocusView);
        // Attributes are read by position in the CursorFocusView styleable: index 0 is autoControl
        // (default true), index 1 is attachApplication (default false).
        autoControl = typedArray.getBoolean(0, true);
        boolean attachApplication = typedArray.getBoolean(1, false);
        // A plain Activity is still tracked, but only a FragmentActivity gets lifecycle callbacks,
        // so otherwise start and stop must be called by hand.
        if (!attachApplication && context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).getLifecycle().addObserver(this);
            }
        } else {
            activityRef = new WeakReference<>(null);
        }
        // Created with the default 20 ms interval; setFreshInterval and setCalculator push later
        // values through setSpeed.
        calculator = new FocusAligner(freshInterval);
    }
    public FocusAlignListener getCalculator() {
        return calculator;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Only unregisters the observer; the tracker loop ends on its own once the activity
        // reports isFinishing.
        Activity activity = activityRef.get();
        if (activity != null && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (autoControl) {
            stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checked before running, so skipped frames are consumed even when tracking has stopped.
        if (pauseDrawFrames > 0) {
            pauseDrawFrames--;
            if (pauseDrawFrames == 0) {
                focusRect.left = -1000;
            }
            return;
        }
        if (!running) {
            return;
        }
        // Once the tracker loop has exited nothing is drawn, which hides the outline after stop().
        if (tracker == null || !tracker.isRunning()) {
            return;
        }
        if (forceDraw) {
            return;
        }
        // A drawer picked by the tracker for the focused view takes precedence over the subclass
        // default.
        if (focusPainter != null) {
            focusPainter.draw(canvas, drawRect);
        } else {
            getCursorPainter().draw(canvas, drawRect);
        }
    }

    /**
     * Set on ON_PAUSE; the tracker reads it once when it exits to skip the final clearing redraw,
     * then resets it.
     */
    private boolean paused = false;
    /**
     * Kept in a field so startDelayed can cancel a pending stop with removeCallbacks; a new method
     * reference would not match.
     */
    private final Runnable stopTask = this::stop;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        paused = true;
        if (autoControl) {
            // A resume within the 300 ms window cancels this stop, because startDelayed removes
            // stopTask before posting start.
            stopDelayed(300);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (autoControl) {
            startDelayed(100);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (autoControl) {
            startDelayed(200);
        }
    }

    /**
     * 是否自动控制
     *
     * @param autoControl true则跟随activity或dialog自动暂停或启动
     */
    public void setAuto(boolean autoControl) {
        this.autoControl = autoControl;
    }

    /**
     * A null argument is ignored; the new aligner is given the current freshInterval.
     */
    public void setCalculator(FocusAlignListener calculator) {
        if (calculator != null) {
            this.calculator = calculator;
            this.calculator.setSpeed(freshInterval);
        }
    }

    /**
     * 设置移动基准 ms，越小移动越快,默认为20ms
     */
    public void setFreshInterval(int freshInterval) {
        if (freshInterval > 0) {
            this.freshInterval = freshInterval;
            this.calculator.setSpeed(freshInterval);
        }
    }

    public void setOnFocusDrawOnListener(FocusChangeListener focusDrawListener) {
        this.focusDrawListener = focusDrawListener;
    }

    /**
     * 暂停绘制一段时间
     *
     * @param outAnimating 出场动画暂停
     */
    public void setPauseDraw(boolean outAnimating) {
        if (outAnimating) {
            // With the default 20 ms this gives 80 / 20 = 4 frames; any interval above 80 gives 0,
            // which is raised to 1.
            pauseDrawFrames = 80 / freshInterval;//根据情况调整这个值
            if (pauseDrawFrames < 1) {
                pauseDrawFrames = 1;
            }
        } else {
            pauseDrawFrames = 1;
        }
    }

    /**
     * 跳过绘制这些焦点的时候
     */
    public void setSkipFocusView(@IdRes int... view) {
        for (int v : view) {
            // Negative ids, including View.NO_ID (-1), are not added.
            if (v >= 0)
                skipFocusIds.add(v);
        }
    }

    /**
     * 跳过模式,当跳过的视图有坐标偏移的时候需要设置,
     *
     * @param skip 总是跳过，不会有过渡效果
     */
    public void setSkipMode(boolean skip) {
        // When true the tracker snaps focusRect to the target on every poll instead of calling
        // adjustRect.
        skipMode = skip;
    }

    public void stopDelayed(int delayed) {
        postDelayed(stopTask, delayed);
    }

    public void stop() {
        // The tracker sees this on its next loop check, exits and resets focusRect; until then
        // onDraw already draws nothing.
        running = false;
        postInvalidate();
    }

    public void attachDialog(final Dialog dialog) {
        // Dialog show and dismiss reach onShow and onDismiss only if this view is registered as
        // those listeners.
        this.dialog = dialog;
        // Removing the activity observer stops activity pause and resume from controlling tracking
        // once a dialog is attached.
        if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof FragmentActivity) {
            ((FragmentActivity) activityRef.get()).getLifecycle().removeObserver(this);
        }
        if (autoControl) {
            startDelayed(200);
        }
    }

    public void startDelayed(int delayed) {
        // Cancels a pending delayed stop first, so a quick pause followed by resume leaves
        // tracking running.
        removeCallbacks(stopTask);
        postDelayed(CursorFocusView.this::start, delayed);
    }

    public void start() {
        // Without an activity or dialog there is nothing to query for focus.
        if (activityRef.get() == null && dialog == null) {
            return;
        }
        running = true;
        // One tracker is reused; it is submitted again only after its previous run has exited and
        // isRunning() returns false.
        if (tracker == null) {
            tracker = new CursorTracker();
        }
        if (!tracker.isRunning()) {
            FocusThreadPool.executor.execute(tracker);
        }
    }

    /**
     * Used for views with this id when the focused view does not supply its own drawer through
     * FocusDrawableHolder.
     */
    public void putCursorPainter(@IdRes int res, FocusDrawer painter) {
        if (painterMap == null) {
            painterMap = new HashMap<>();
        }
        painterMap.put(res, painter);
    }

    abstract FocusDrawer getCursorPainter();

    public void setCursorPainter(FocusDrawer cursorPainter) {

    }

    /**
     * Polling loop on a pool thread that computes focusRect and requests redraws until the host
     * goes away, running is cleared or an exception occurs.
     */
    private class CursorTracker implements Runnable {
        private volatile boolean active = false;

        @Override
        public void run() {
            View currentFoundFocus, resolvedView;
            float exactFocusLeft, exactFocusTop, exactFocusWidth, exactFocusHeight;
            int focusOffsetLeft, focusOffsetTop, focusOffsetRight, focusOffsetBottom;
            int[] location = new int[2];
            boolean needFresh;
            try {
                active = true;
                while (((activityRef.get() != null && !activityRef.get().isFinishing())
                        || (dialog != null && dialog.isShowing())) && running) {
                    if (!isShown()) {
                        Thread.sleep(freshInterval);
                        continue;
                    }
                    if (dialog != null) {
                        currentFoundFocus = dialog.getCurrentFocus();
                    } else {
                        currentFoundFocus = activityRef.get().getCurrentFocus();
                    }
                    if (currentFoundFocus == getParent()) {
                        // 焦点在本视图的父容器上时不处理
                        Thread.sleep(freshInterval * 2);
                        continue;
                    }
                    if (currentFoundFocus == null) {
                        idleFrames++;
                        // The no-focus branch sleeps here and again at the end of the loop, so at
                        // the default 20 ms the 250-poll threshold is reached after about 10 s;
                        // forceDraw then hides the outline.
                        if (idleFrames > 5000 / freshInterval || pauseDrawFrames > 0) {
                            forceDraw = true;
                            drawRect.set(focusRect);
                            postInvalidate();
                        }
                        Thread.sleep(freshInterval);
                    } else {
                        resolvedView = resolveFocusView(currentFoundFocus);

                        // Loss is reported before the new view is handled; clearing
                        // lastFocusedView lets the gain be reported later, once the outline has
                        // settled.
                        if (focusDrawListener != null && lastFocusedView != null && lastFocusedView != resolvedView) {
                            focusDrawListener.onFocusChanged(lastFocusedView, false);
                            lastFocusedView = null;
                        }
                        focusOffsetLeft = 0;
                        focusOffsetRight = 0;
                        focusOffsetTop = 0;
                        focusOffsetBottom = 0;
                        // Offsets widen or shrink the outline: for a 100 px wide view with
                        // offsetLeft -10 and offsetRight 10, left moves 10 px out and width
                        // becomes 120.
                        if (resolvedView instanceof FocusBounds) {
                            focusOffsetLeft = ((FocusBounds) resolvedView).getOffsetLeft();
                            focusOffsetRight = ((FocusBounds) resolvedView).getOffsetRight();
                            focusOffsetBottom = ((FocusBounds) resolvedView).getOffsetBottom();
                            focusOffsetTop = ((FocusBounds) resolvedView).getOffsetTop();
                        }
                        resolvedView.getLocationOnScreen(location);
                        exactFocusLeft = location[0] + focusOffsetLeft;
                        exactFocusTop = location[1] + focusOffsetTop;
                        exactFocusWidth = resolvedView.getWidth() * resolvedView.getScaleX() + focusOffsetRight - focusOffsetLeft;
                        exactFocusHeight = resolvedView.getHeight() * resolvedView.getScaleY() + focusOffsetBottom - focusOffsetTop;
                        // The array is reused for this view's own screen position to turn the
                        // target into local coordinates; it still holds that position when passed
                        // to adjustRect.
                        getLocationOnScreen(location);
                        exactFocusLeft -= location[0];
                        exactFocusTop -= location[1];
                        needFresh = false;
                        if (skipFocusIds.contains(resolvedView.getId())) {
                            skipCurrent = true;
                        }
                        // Snaps to the exact target when there is no previous position, in skip
                        // mode, or when the focused id is in the skip set; onFocusChanged runs
                        // only if the rect actually changed.
                        if (focusRect.left == -1000 || skipMode || skipCurrent) {
                            if (focusRect.left != exactFocusLeft || focusRect.right != exactFocusLeft + exactFocusWidth
                                    || focusRect.top != exactFocusTop || focusRect.bottom != exactFocusTop + exactFocusHeight) {
                                needFresh = true;
                                focusRect.left = (int) exactFocusLeft;
                                focusRect.right = (int) (exactFocusLeft + exactFocusWidth);
                                focusRect.top = (int) exactFocusTop;
                                focusRect.bottom = (int) (exactFocusTop + exactFocusHeight);
                                calculator.onFocusChanged(resolvedView);
                            }
                        } else {
                            // Otherwise the aligner works on focusRect and reports whether a
                            // redraw is needed.
                            needFresh = calculator.adjustRect(resolvedView, focusRect, (int) exactFocusLeft, (int) exactFocusTop, (int) exactFocusWidth, (int) exactFocusHeight, location);
                        }
                        // Drawer choice in order: the view's own drawer, then the id map, else
                        // null so onDraw falls back to getCursorPainter(); switching drawers
                        // forces a redraw.
                        if (resolvedView instanceof FocusDrawableHolder && ((FocusDrawableHolder) resolvedView).getFocusDrawer() != null) {
                            if (focusPainter != ((FocusDrawableHolder) resolvedView).getFocusDrawer()) {
                                focusPainter = ((FocusDrawableHolder) resolvedView).getFocusDrawer();
                                needFresh = true;
                            }
                        } else {
                            if (painterMap != null && painterMap.get(resolvedView.getId()) != null) {
                                if (focusPainter != painterMap.get(resolvedView.getId())) {
                                    focusPainter = painterMap.get(resolvedView.getId());
                                    needFresh = true;
                                }
                            } else {
                                focusPainter = null;
                            }
                        }
                        if (!skipFocusIds.contains(resolvedView.getId())) {
                            skipCurrent = false;
                        }
                        // Gain is reported only on a poll that needs no redraw, meaning the
                        // outline has reached the view.
                        if (focusDrawListener != null && !needFresh && lastFocusedView != resolvedView) {
                            lastFocusedView = resolvedView;
                            focusDrawListener.onFocusChanged(lastFocusedView, true);
                        }
                        // A redraw is also made right after a forceDraw period, to show the
                        // outline again, and while frames are being skipped.
                        if (needFresh || forceDraw || pauseDrawFrames > 0) {
                            forceDraw = false;
                            idleFrames = 0;
                            drawRect.set(focusRect);
                            postInvalidate();
                        }
                    }

                    Thread.sleep(freshInterval);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            // Restores the marker so the next start snaps to the first target.
            focusRect.left = -1000;
            active = false;
            // After a pause the clearing redraw is skipped once and the flag reset.
            if (!paused) {
                drawRect.set(focusRect);
                postInvalidate();
            } else {
                paused = false;
            }
        }

        private View resolveFocusView(View findFocused) {
            // A FocusViewHolder can name a different view to outline; otherwise the focused view
            // itself is returned.
            if (findFocused instanceof FocusViewHolder) {
                //this view provide a cursor view
                return ((FocusViewHolder) findFocused).getFocusView();
            }
            ViewParent tempFocusParent = findFocused.getParent();
            while (tempFocusParent != getParent() && tempFocusParent != null) {
                tempFocusParent = tempFocusParent.getParent();
            }
            return findFocused;
        }

        /**
         * True only while run() is inside its loop; start() reads it to avoid submitting a second
         * run.
         */
        public boolean isRunning() {
            return active;
        }
    }
}
