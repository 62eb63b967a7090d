/*
 * A horizontally scrolling layout for D-pad navigation that draws a movable focus frame over its
 * child items. initialize must run first: it adds an overlay child that paints the frame from a
 * bitmap, registers the other children as items keyed by child index, and creates the Scroller
 * used for key scrolling. Key presses in dispatchKeyEventPreIme notify listeners, decide whether
 * focus is leaving the layout, and start Scroller moves. The focus hooks then set a target
 * rectangle, and a background thread walks the frame toward it by repainting the overlay. Touch
 * drags scroll directly with scrollBy, and long drags are turned into cancels so children see no
 * click.
 */
package base.nview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import base.callback.ItemClickListener;
import base.callback.ViewListener;
import base.callback.ViewOutListener;
import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Children present when initialize runs become items; later children are not registered. onMeasure
 * forces the layout's width to the items' extent plus both margins, so it is wider than the screen
 * and moves its content with scrollTo and scrollBy.
 */
public class DalsariaMoveLayout extends DalsariaBaseRelativeLayout {

    // 递增点数
    private double animSteps = 20;

    // 帧间隔
    private int frameDelay = 5;

    // 焦点是否已移出
    private boolean focusMoved = true;

    // 是否第一次选择
    private boolean firstFocus = true;

    // 是否开启缩放
    private boolean scaleEnabled = false;

    // 缩放比例
    private float scaleRate = 1.0f;

    // 焦点图片
    private Bitmap focusBitmap;

    // Item 所在位置
    private SparseArray<View> itemViews = new SparseArray<View>();

    // 焦点 4 边宽度
    private int borderSize;

    // 焦点 4 角大小
    private int cornerSize;

    // 焦点边距
    private int focusOffsetX;

    // 焦点边距
    private int focusOffsetY;

    // 焦点边距
    private int focusExtraX;

    // 焦点边距
    private int focusExtraY;

    /**
     * Pixel size of the frame bitmap as passed to initialize. drawFocus cuts the right and bottom
     * slices at these coordinates rather than at the decoded bitmap's own size.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Created in initialize. computeScroll tolerates null, but scrollForward, scrollBack and reset
     * dereference it, so they need initialize to have run.
     */
    private Scroller scroller;

    // 目标位置
    private int targetLeft;
    private int targetTop;
    private int targetRight;
    private int targetBottom;

    // 每帧步进
    private double stepLeft;
    /**
     * Signed per-frame change of each edge: the distance from the previous focus rectangle to the
     * target, divided by animSteps. For example, a left edge moving from -10 to 90 over 20 steps
     * gives 5.0 px per frame.
     */
    private double stepTop;
    private double stepRight;
    private double stepBottom;

    // 当前绘制位置
    private int currentLeft;
    /**
     * Edges the frame is drawn at. The animator thread writes them each frame while drawFocus
     * reads them during drawing; stopAnimator joins that thread before onChildFocused writes them
     * again.
     */
    private int currentTop;
    private int currentRight;
    private int currentBottom;

    // 上一个焦点位置
    private int focusLeft;
    /**
     * Bounds of the item that last lost focus, recorded in layout coordinates by onChildUnfocused.
     * onChildFocused then grows them in place by the scale margin to form the animation's start
     * rectangle.
     */
    private int focusTop;
    private int focusRight;
    private int focusBottom;

    // 绘制用矩形
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    // 总滚动
    private int scrollRange = 0;
    /**
     * Scroll offset that the last key-driven Scroller move aimed at, used as the start X of the
     * next startScroll. Touch scrolling changes getScrollX but leaves this value as it was.
     */
    private int leftMargin = 0;
    private int rightMargin = 0;
    /**
     * Visible width, stored after ScaleUtils.scaleX. It bounds touch scrolling and decides when
     * the next item lies past the right edge.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Largest child right edge seen in onMeasure; it only grows there. With the margins it sets
     * the layout's exact width, and contentWidth - screenWidth is the touch-scroll limit.
     */
    private int contentWidth;
    /**
     * Last D-pad direction handled, as a View.FOCUS_* constant. The scroll helpers return early
     * unless it matches their side.
     */
    private int focusDirection;

    // 焦点资源
    private int focusResId;

    // 位移动画
    private boolean moveWithAnimation = false;

    // 是否将 Item 设为焦点
    private boolean itemsFocusable = false;

    // 当前选择位置
    private int selectPosition = 0;

    // 本次+上次触摸坐标
    private float touchX = 0;
    private float touchY = 0;
    private float downX = 0;
    private float downY = 0;
    private float upX = 0;
    private float upY = 0;

    // 上次触摸坐标
    private float lastTouchX;
    private float lastTouchY;

    // 是否有移动
    private boolean hasMoved = false;

    // 滚动总距离
    private int totalScroll = 0;

    // 是否显示焦点
    private boolean showFocus = true;

    // 阻塞掉所有按键
    private boolean blockEvent = false;

    // 当前位移动画线程
    private Thread animatorThread;

    /**
     * Given the child that just gained focus, this stops any running frame animation, makes items
     * focusable again if they were not, and reveals the overlay. The target frame is the child's
     * bounds grown by half the scale excess on each side: a 200 px wide child at left 100 with
     * scaleRate 1.1 grows 200 * 0.1 / 2 = 10 px, giving targetLeft 90 and targetRight 310.
     */
    @Override
    protected void onChildFocused(View view) {
        // Must come first, because the old thread keeps writing current* until it ends and would
        // overwrite the values set below.
        stopAnimator();

        // 是否将 Item 设为焦点
        if (!itemsFocusable) {
            enableItemsFocus();
        }

        // 展现焦点
        if (focusDrawView != null && focusDrawView.getVisibility() != View.VISIBLE && showFocus) {
            focusDrawView.setVisibility(View.VISIBLE);
        }

        // 计算步进
        float horizontalExtra = (view.getRight() - view.getLeft()) * (scaleRate - 1) / 2;
        float verticalExtra = (view.getBottom() - view.getTop()) * (scaleRate - 1) / 2;

        targetLeft = (int) (view.getLeft() - horizontalExtra);
        targetTop = (int) (view.getTop() - verticalExtra);
        targetRight = (int) (view.getRight() + horizontalExtra);
        targetBottom = (int) (view.getBottom() + verticalExtra);

        // The previous bounds are grown the same way, so start and end are both in scaled space.
        // They stay scaled until onChildUnfocused records the next item.
        horizontalExtra = (focusRight - focusLeft) * (scaleRate - 1) / 2;
        verticalExtra = (focusBottom - focusTop) * (scaleRate - 1) / 2;

        focusLeft = (int) (focusLeft - horizontalExtra);
        focusTop = (int) (focusTop - verticalExtra);
        focusRight = (int) (focusRight + horizontalExtra);
        focusBottom = (int) (focusBottom + verticalExtra);

        // Dividing by a double keeps fractional steps; the loop below rounds each move away from
        // zero.
        stepLeft = (targetLeft - focusLeft) / animSteps;
        stepTop = (targetTop - focusTop) / animSteps;
        stepRight = (targetRight - focusRight) / animSteps;
        stepBottom = (targetBottom - focusBottom) / animSteps;

        // 是否缩放
        if (scaleEnabled)
            animateScaleUp(view);

        // 是否开启位移动画
        if (firstFocus || focusMoved || !moveWithAnimation) {
            firstFocus = false;
            focusMoved = false;
            currentLeft = targetLeft;
            currentTop = targetTop;
            currentRight = targetRight;
            currentBottom = targetBottom;

            if (null != focusDrawView) {
                focusDrawView.postInvalidate();
            }
            moveWithAnimation = true;
            return;
        }

        // The animation starts from the previous item's scaled rectangle.
        currentLeft = focusLeft;
        currentTop = focusTop;
        currentRight = focusRight;
        currentBottom = focusBottom;

        Runnable runnableAnimator = new Runnable() {
            @Override
            public void run() {
                // Each edge advances by its step rounded away from zero, so it moves at least 1 px
                // per frame, and it snaps to the target once the remaining distance is smaller
                // than the step. Example: a 10 px move with step 0.5 goes 1 px per frame and ends
                // after 10 frames. The loop stops when all four edges match.
                while (currentLeft != targetLeft || currentTop != targetTop || currentRight != targetRight || currentBottom != targetBottom) {
                    if (Math.abs(targetLeft - currentLeft) < Math.abs(stepLeft)) {
                        currentLeft = targetLeft;
                    } else {
                        if (stepLeft >= 0) {
                            currentLeft = (int) Math.ceil(currentLeft + stepLeft);
                        } else {
                            currentLeft = (int) Math.floor(currentLeft + stepLeft);
                        }
                    }

                    if (Math.abs(targetTop - currentTop) < Math.abs(stepTop)) {
                        currentTop = targetTop;
                    } else {
                        if (stepTop >= 0) {
                            currentTop = (int) Math.ceil(currentTop + stepTop);
                        } else {
                            currentTop = (int) Math.floor(currentTop + stepTop);
                        }
                    }

                    if (Math.abs(targetRight - currentRight) < Math.abs(stepRight)) {
                        currentRight = targetRight;
                    } else {
                        if (stepRight >= 0) {
                            currentRight = (int) Math.ceil(currentRight + stepRight);
                        } else {
                            currentRight = (int) Math.floor(currentRight + stepRight);
                        }
                    }

                    if (Math.abs(targetBottom - currentBottom) < Math.abs(stepBottom)) {
                        currentBottom = targetBottom;
                    } else {
                        if (stepBottom >= 0) {
                            currentBottom = (int) Math.ceil(currentBottom + stepBottom);
                        } else {
                            currentBottom = (int) Math.floor(currentBottom + stepBottom);
                        }
                    }

                    // postInvalidate is used because this runs off the UI thread. Each call
                    // schedules a redraw of the overlay, whose callback draws the frame at the
                    // current edges.
                    focusDrawView.postInvalidate();

                    try {
                        Thread.sleep(frameDelay);
                    } catch (InterruptedException crashreport) {
                        return;
                    }
                }
            }
        };

        // Kept in animatorThread so the next focus change can end it through stopAnimator.
        Thread threadAnimator = new Thread(runnableAnimator);
        threadAnimator.start();
        animatorThread = threadAnimator;
    }

    /**
     * Interrupts the running animator and waits for it with join. The loop returns at its next
     * sleep, so the wait lasts about one frame at most. If the caller is interrupted while
     * waiting, its interrupt flag is restored.
     */
    private void stopAnimator() {
        if (animatorThread != null) {
            animatorThread.interrupt();
            try {
                animatorThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            animatorThread = null;
        }
    }

    /**
     * Records the bounds of the item losing focus as the next animation's start and, with scaling
     * on, animates the item back to scale 1.
     */
    @Override
    protected void onChildUnfocused(View view) {
        focusLeft = view.getLeft();
        focusTop = view.getTop();
        focusRight = view.getRight();
        focusBottom = view.getBottom();
        if (scaleEnabled)
            animateScaleDown(view);
    }

    /**
     * Measures every child except the overlay and writes each measured size back into its layout
     * params, so later passes measure it at that fixed size. contentWidth widens to the rightmost
     * child edge, using getLeft and getWidth from the previous layout pass; on the very first pass
     * these are still 0.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getTag() != null && childView.getTag().equals(focusTag)) {
                continue;
            }

            measureChild(childView, widthMeasureSpec, heightMeasureSpec); // imp:
            // 一定要执行此方法
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            lp.width = childView.getMeasuredWidth();
            lp.height = childView.getMeasuredHeight();
            if (contentWidth < childView.getLeft() + childView.getWidth()) {
                contentWidth = childView.getLeft() + childView.getWidth();
            }
        }

        // The overlay spans the whole content plus margins and the full given height, so a frame
        // can be drawn over any item at any scroll offset.
        if (focusDrawView != null) {
            focusDrawView.setLayoutParams(new LayoutParams(leftMargin + rightMargin + contentWidth, MeasureSpec.getSize(heightMeasureSpec)));
            focusDrawView.setBackgroundResource(R.color.transparent);
        }

        // Width is forced EXACTLY to content plus margins; the height spec passes through
        // unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth + leftMargin + rightMargin, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    // 滚动
    @Override
    public void computeScroll() {
        // Advances the Scroller by one frame and follows it horizontally; negative Scroller
        // positions are not applied. postInvalidate requests another frame until the Scroller
        // reports it has finished.
        if (scroller != null && scroller.computeScrollOffset()) {
            if (scroller.getCurrX() >= 0) {
                scrollTo(scroller.getCurrX(), 0);
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    // 焦点初始化
    private void initFocus(int resId) {
        // The bitmap is decoded once here and drawn in slices by drawFocus.
        focusResId = resId;
        focusBitmap = BitmapFactory.decodeResource(getResources(), resId);

        // 移动焦点
        focusDrawView = new FocusDrawView(getContext());
        focusDrawView.setTag(focusTag); // 设置移动焦点不进行焦点查找
        focusDrawView.setBackgroundResource(R.color.transparent);
        // Appended after the existing children. Its tag lets onMeasure and initItems skip it.
        addView(focusDrawView);

        focusDrawView.setIFocusView(new FocusDrawer() {
            @Override
            public void draw(Canvas canvas) {
                // Nothing is drawn while focusMoved is true, from a leaving key press or a reset
                // until the next onChildFocused.
                if (!focusMoved) {
                    drawFocus(canvas);
                }
            }
        });
    }

    // 触摸
    // TODO 触摸时更新选中元素
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // 滚动
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is kept for the click test on ACTION_UP; lastTouchX is the reference
            // point for drag scrolling.
            downX = ev.getX();
            downY = ev.getY();
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = ev.getX();
            touchY = ev.getY();

            // 移动没超过 10 当作点击
            if (Math.abs(touchX - lastTouchX) > 10) {
                hasMoved = true;

                // 累计滚动
                totalScroll = getScrollX() + (int) (lastTouchX - touchX);

                // The proposed offset is applied only when it lies strictly between 0 and
                // contentWidth - screenWidth. Example: scrollX 100, lastTouchX 500 and touchX 480
                // give 120, which lies inside 0..1080 with contentWidth 3000 and screenWidth 1920,
                // so the content scrolls 20 px. lastTouchX advances only when a scroll is applied.
                if (totalScroll > 0 && totalScroll < contentWidth - screenWidth) {

                    scrollBy((int) (lastTouchX - touchX), 0);

                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else {
                    // On a rejected move, totalScroll goes back to the current offset and
                    // lastTouchX stays where it was.
                    totalScroll = totalScroll - (int) (lastTouchX - touchX);
                }
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            upX = ev.getX();
            upY = ev.getY();

            // 移动没超过 20 当作点击
            if (Math.abs(downX - upX) > 20) {
                // A drag longer than 20 px from the down point reaches children as ACTION_CANCEL,
                // so no click fires. The action is then restored and the event consumed.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                ev.setAction(MotionEvent.ACTION_UP);
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    // 按键
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // While blocked, every key is consumed before the IME and before any handling below.
        if (blockEvent) {
            // 阻塞事件
            return true;
        }

        // 查找当前焦点
        View focusedView = findFocus();
        // Position of the focused view in the item registry, or -1 when focus is not on an item.
        selectPosition = itemViews.indexOfValue(focusedView);

        // 是否将 Item 设为焦点 默认否
        if (!itemsFocusable) {
            enableItemsFocus();
        }

        // 进行按钮事件判断
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is inspected, and no branch consumes the key or moves focus itself;
            // every event goes on to super afterwards. Each direction first notifies
            // itemViewListener and viewListener, then asks focusSearch where focus would go.
            View newFocusView;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 上
                    focusDirection = View.FOCUS_UP;
                    // 回调接口
                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(focusDirection, focusedView);
                    }

                    if (null != viewListener) {
                        viewListener.onItemFocus(focusDirection, this);
                    }

                    // 查找上一个焦点
                    newFocusView = focusedView.focusSearch(focusDirection);

                    // 查找焦点不等于 Item 转移滚动焦点
                    if (newFocusView == null || itemViews.indexOfValue(newFocusView) >= 0) {
                        // If focusSearch finds nothing or finds another item, focus stays inside.
                        // Otherwise focus is leaving: viewOutListener is told, the frame is
                        // hidden, and every item but the current one becomes non-focusable.
                        // focusMoved is also set, so the overlay stops drawing and the next
                        // onChildFocused jumps without animation.
                        break;
                    }

                    // 通知传出
                    if (null != viewOutListener) {
                        viewOutListener.onViewOut(focusDirection, this);
                    }

                    // 标识传出
                    if (focusDrawView != null) {
                        focusDrawView.setVisibility(View.GONE);
                    }

                    // 清除其他焦点
                    clearOtherFocus(focusedView);
                    focusMoved = true;
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 下
                    focusDirection = View.FOCUS_DOWN;

                    if (null != itemViewListener) {
                        itemViewListener.onItemSelected2(focusDirection, focusedView);
                    }

                    if (null != viewListener) {
                        viewListener.onItemFocus(focusDirection, this);
                    }

                    // 查找下一个焦点
                    newFocusView = focusedView.focusSearch(focusDirection);

                    if (newFocusView == null || itemViews.indexOfValue(newFocusView) >= 0) {
                        break;
                    }

                    if (viewOutListener != null) {
                        viewOutListener.onViewOut(focusDirection, this);
                    }

                    if (focusDrawView != null) {
                        focusDrawView.setVisibility(View.GONE);
                    }

                    clearOtherFocus(focusedView);
                    focusMoved = true;
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // 左
                    focusDirection = View.FOCUS_LEFT;

                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(focusDirection, focusedView);
                    }

                    if (viewListener != null) {
                        viewListener.onItemFocus(focusDirection, this);
                    }

                    // 查找左边焦点
                    newFocusView = focusedView.focusSearch(focusDirection);

                    // Left and right use the inverted test with the same leaving steps. Unlike up
                    // and down, they go on to the scroll check whether or not focus leaves.
                    if (newFocusView != null && itemViews.indexOfValue(newFocusView) < 0) {
                        if (viewOutListener != null) {
                            viewOutListener.onViewOut(focusDirection, this);
                        }

                        if (null != focusDrawView) {
                            focusDrawView.setVisibility(View.GONE);
                        }

                        clearOtherFocus(focusedView);
                        focusMoved = true;
                    }

                    // Scrolls only when the item to the left, or the current item if there is
                    // none, starts left of leftMargin on screen.
                    scrollLeftIfNeeded(focusedView);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 右
                    focusDirection = View.FOCUS_RIGHT;

                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(focusDirection, focusedView);
                    }

                    if (null != viewListener) {
                        viewListener.onItemFocus(focusDirection, this);
                    }

                    // 查找右边焦点
                    newFocusView = focusedView.focusSearch(focusDirection);

                    if (newFocusView != null && itemViews.indexOfValue(newFocusView) < 0) {
                        if (null != viewOutListener) {
                            viewOutListener.onViewOut(focusDirection, this);
                        }

                        if (focusDrawView != null) {
                            focusDrawView.setVisibility(View.GONE);
                        }

                        clearOtherFocus(focusedView);
                        focusMoved = true;
                    }

                    // Scrolls ahead so the next item to the right becomes fully visible.
                    scrollRightIfNeeded(focusedView);
                    break;

                default:
                    break;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Raises the item above its siblings so its enlarged drawing is not covered, then raises the
     * overlay above it so the frame stays on top. Both axes grow from 1.0 to scaleRate over
     * animSteps * frameDelay ms, which is 20 * 5 = 100 ms with the defaults.
     */
    private void animateScaleUp(View objectToAnimateOut) {
        objectToAnimateOut.bringToFront();
        objectToAnimateOut.requestLayout();
        objectToAnimateOut.postInvalidate();
        focusDrawView.bringToFront();
        focusDrawView.postInvalidate();

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(objectToAnimateOut, "scaleX", 1.0f, scaleRate);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(objectToAnimateOut, "scaleY", 1.0f, scaleRate);
        set.setDuration((long) (animSteps * frameDelay));
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    /**
     * Single-value ofFloat animates from the view's current scale, so a shrink that starts during
     * a grow still ends at 1.0 without a jump.
     */
    private void animateScaleDown(View objectToAnimateIn) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(objectToAnimateIn, "scaleX", 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(objectToAnimateIn, "scaleY", 1.0f);
        set.setDuration((long) (animSteps * frameDelay));
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    /**
     * Draws the frame bitmap as eight pieces around the current rectangle, and the centre is not
     * drawn. The four corners are cornerSize px in the bitmap and drawn at borderSize px; the four
     * edges stretch the bitmap's middle strip across the gap between corners. Left and top pieces
     * sit focusOffsetX/Y outside the rectangle, right and bottom pieces focusExtraX/Y outside.
     * Example: for a rectangle spanning 90..310 with border 20, offsetX 10 and extraX 10, the left
     * corner lands at 80..100, the top edge at 100..300 and the right corner at 300..320.
     */
    private void drawFocus(Canvas canvas) {
        // 左上角
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = currentLeft - focusOffsetX;
        dstRect.top = currentTop - focusOffsetY;
        dstRect.right = borderSize + currentLeft - focusOffsetX;
        dstRect.bottom = borderSize + currentTop - focusOffsetY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);

        // 右上角
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth;
        srcRect.bottom = cornerSize;

        dstRect.left = currentRight - borderSize + focusExtraX;
        dstRect.top = currentTop - focusOffsetY;
        dstRect.right = currentRight + focusExtraX;
        dstRect.bottom = borderSize + currentTop - focusOffsetY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);

        // 左下角
        srcRect.left = 0;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = bitmapHeight;

        dstRect.left = currentLeft - focusOffsetX;
        dstRect.top = currentBottom - borderSize + focusExtraY;
        dstRect.right = borderSize + currentLeft - focusOffsetX;
        dstRect.bottom = currentBottom + focusExtraY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);

        // 右下角
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = bitmapWidth;
        srcRect.bottom = bitmapHeight;

        dstRect.left = currentRight - borderSize + focusExtraX;
        dstRect.top = currentBottom - borderSize + focusExtraY;
        dstRect.right = currentRight + focusExtraX;
        dstRect.bottom = currentBottom + focusExtraY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);

        // 左边框部分
        srcRect.left = 0;
        srcRect.top = cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = bitmapHeight - cornerSize;

        dstRect.left = currentLeft - focusOffsetX;
        dstRect.top = currentTop + borderSize - focusOffsetY;
        dstRect.right = currentLeft + borderSize - focusOffsetX;
        dstRect.bottom = currentBottom - borderSize + focusExtraY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);

        // 上边框部分
        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = currentLeft + borderSize - focusOffsetX;
        dstRect.top = currentTop - focusOffsetY;
        dstRect.right = currentRight - borderSize + focusExtraX;
        dstRect.bottom = currentTop + borderSize - focusOffsetY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);

        // 右边框部分
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = cornerSize;
        srcRect.right = bitmapWidth;
        srcRect.bottom = bitmapHeight - cornerSize;

        dstRect.left = currentRight - borderSize + focusExtraX;
        dstRect.top = currentTop + borderSize - focusOffsetY;
        dstRect.right = currentRight + focusExtraX;
        dstRect.bottom = currentBottom - borderSize + focusExtraY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);

        // 下边框部分
        srcRect.left = cornerSize;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = bitmapHeight;

        dstRect.left = currentLeft + borderSize - focusOffsetX;
        dstRect.top = currentBottom - borderSize + focusExtraY;
        dstRect.right = currentRight - borderSize + focusExtraX;
        dstRect.bottom = currentBottom + focusExtraY;

        canvas.drawBitmap(focusBitmap, srcRect, dstRect, null);
    }

    // 初始化 Item
    private void initItems() {
        // Rebuilds the registry keyed by child index, skipping the overlay, and overwrites each
        // child's id with that index. initFocus appends the overlay last, so keys run 0..n-1
        // without gaps, which getFirstItem, getLastItem and the focus loops rely on. Click
        // listeners are attached only if itemViewListener is already set.
        itemViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getTag() != null && childView.getTag().equals(focusTag)) {
                continue;
            }

            itemViews.put(i, childView);
            childView.setId(i);

            if (itemViewListener != null) {
                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemViewListener.onItemClick(v);
                    }
                });
            }
        }
    }

    // 左滚动
    private void scrollForward(int left, int width) {
        // Scrolls from scrollRange to left + width - screenWidth. For example, an item at left
        // 2000 and width 300 on a 1920 px screen scrolls to 380, and scrollRange becomes 380.
        scroller.startScroll(scrollRange, 0, left + width - screenWidth - scrollRange, 0);
        scrollRange = left + width - screenWidth;
    }

    // 右滚动
    private void scrollBack(int width) {
        // Caps the move at scrollRange so the target never goes below 0. With scrollRange 200 and
        // width 300 it scrolls -200 to 0; with scrollRange 600 it scrolls -300 to 300.
        if (width >= scrollRange) {
            width = scrollRange;
        }
        scroller.startScroll(scrollRange, 0, -width, 0);
        scrollRange = scrollRange - width;
    }

    // 自动滚动到左边
    private void scrollLeftIfNeeded(View viewCurrentBecomeFocused) {
        if (focusDirection != View.FOCUS_LEFT) {
            return;
        }

        // If the next item would start left of leftMargin on screen, scroll back by its width.
        // When there is no next item (null, or the current view itself), the current item is
        // checked instead, so a partly hidden edge item is still brought into view.
        View newFocusView = viewCurrentBecomeFocused.focusSearch(focusDirection);

        if (newFocusView != null && itemViews.indexOfValue(newFocusView) != -1) {
            int location[] = new int[2];
            newFocusView.getLocationOnScreen(location);
            if (location[0] - leftMargin < 0) {
                scrollBack(newFocusView.getWidth());
            }
        } else if ((newFocusView == viewCurrentBecomeFocused || newFocusView == null) && itemViews.indexOfValue(viewCurrentBecomeFocused) != -1) {
            int location[] = new int[2];
            viewCurrentBecomeFocused.getLocationOnScreen(location);
            if (location[0] - leftMargin < 0) {
                scrollBack(viewCurrentBecomeFocused.getWidth());
            }
        }
    }

    // 自动滚动到右边
    private void scrollRightIfNeeded(View viewCurrentBecomeFocused) {
        if (focusDirection != View.FOCUS_RIGHT) {
            return;
        }
        View newFocusView = viewCurrentBecomeFocused.focusSearch(focusDirection);
        // The scroll target from scrollForward uses the item's layout left. After the scroll, the
        // item's right edge sits at screenWidth in the layout's own coordinates, without
        // leftMargin.
        if (newFocusView != null && itemViews.indexOfValue(newFocusView) != -1) {
            int location[] = new int[2];
            newFocusView.getLocationOnScreen(location);
            if (location[0] + newFocusView.getWidth() > screenWidth + leftMargin) {
                scrollForward(newFocusView.getLeft(), newFocusView.getWidth());
            }
        }
    }

    // 重置焦点
    private void resetFocus() {
        // Returns to offset 0 and sets firstFocus and focusMoved, so the next onChildFocused jumps
        // without animation. Only item 0 stays focusable. scrollRange is left unchanged here;
        // reset clears it.
        this.scrollTo(0, 0);
        firstFocus = true;
        focusMoved = true;
        disableItemsFocus();
        if (itemViews.size() > 0) {
            itemViews.get(0).setFocusable(true);
        }
    }

    /**
     * Call once, after the children are in place. The overlay is added before items are registered
     * so the tag check can skip it, and resetFocus needs the registry. borderSize sets both the
     * corner size cut from the bitmap and the drawn border thickness, and extraX1/extraY1 become
     * bitmapWidth/bitmapHeight. offsetX1/offsetY1 push the left and top pieces outward, and
     * extraX2/extraY2 push the right and bottom pieces outward.
     */
    public void initialize(int focusBorderResId1, // 焦点资源
                           int borderSize, // 焦点 4 角大小
                           int extraX1, // 焦点图宽度
                           int extraY1, // 焦点图高度
                           int offsetX1, // 左边扩展
                           int offsetY1, // 上边扩展
                           int extraX2, // 右边扩展
                           int extraY2) { // 下边扩展
        // 监听焦点
        super.setupChildListeners();

        // 初始化焦点
        initFocus(focusBorderResId1);

        // 初始化 Item
        initItems();

        // 重置焦点
        resetFocus();

        this.cornerSize = borderSize;
        this.bitmapWidth = extraX1;
        this.borderSize = borderSize;
        this.bitmapHeight = extraY1;
        this.focusOffsetX = offsetX1;
        this.focusOffsetY = offsetY1;
        this.focusExtraX = extraX2;
        this.focusExtraY = extraY2;

        scroller = new Scroller(getContext());
    }


    public void setScale(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public double getScaleRate() {
        return scaleRate;
    }

    /**
     * Read at the next focus change, both for the target rectangle and for the end scale in
     * animateScaleUp; 1.0 means no growth.
     */
    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
    }

    public void setonViewListener(ViewListener itemListener) {
        super.setOnViewListener(itemListener);
    }

    public void setonViewOutListener(ViewOutListener itemOutListener) {
        super.setOnViewOutListener(itemOutListener);
    }

    @Override
    public void setOnChildClickListener(OnChildClickListener listener) {
        super.setOnChildClickListener(listener);
    }

    @Override
    public void setOnChildSelectListener(OnChildSelectListener listener) {
        super.setOnChildSelectListener(listener);
    }

    @Override
    public void setOnItemViewListener(ItemClickListener itemViewListener) {
        super.setOnItemViewListener(itemViewListener);
    }

    public int getScrollRange() {
        return scrollRange;
    }

    /**
     * The overlay stays hidden until the next onChildFocused shows it again, provided showFocus is
     * true.
     */
    public void hideFocus() {
        if (null == focusDrawView)
            return;
        focusDrawView.setVisibility(View.GONE);
    }

    /**
     * Clears scrollRange and replaces any running Scroller move with a zero-length one, then
     * resets focus. Needs initialize to have created the Scroller.
     */
    public void reset() {
        scrollRange = 0;
        scroller.startScroll(0, 0, 0, 0);
        resetFocus();
    }

    /**
     * Takes effect once: if false, the next onChildFocused jumps, then sets it back to true.
     */
    public void setMoveWithAnimation(boolean moveWithAnimation) {
        this.moveWithAnimation = moveWithAnimation;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Like the left margin, stored after ScaleUtils.scaleX; the right margin and screen height are
     * stored as given.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = ScaleUtils.scaleX(screenWidth);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = ScaleUtils.scaleX(leftMargin);
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Lookup by reference in the registry; views that are not items give false here and -1 from
     * indexOfItem.
     */
    public boolean containsItem(View v) {
        return (itemViews.indexOfValue(v) != -1);
    }

    public int indexOfItem(View v) {
        return itemViews.indexOfValue(v);
    }

    /**
     * Clears itemsFocusable, so the next key event or child focus makes every item focusable
     * again.
     */
    public void disableItemsFocus() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setFocusable(false);
        }
        itemsFocusable = false;
    }

    public void enableItemsFocus() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setFocusable(true);
            itemViews.get(i).setFocusableInTouchMode(true);
        }
        itemsFocusable = true;
    }

    /**
     * With keys 0..n-1, key 0 is the first registered child and key size - 1 the last.
     */
    public View getFirstItem() {
        if (itemViews.size() > 0) {
            return itemViews.get(0);
        } else {
            return null;
        }
    }

    public View getLastItem() {
        if (itemViews.size() > 0) {
            return itemViews.get(itemViews.size() - 1);
        } else {
            return null;
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * The given view stays focusable and the rest do not. The flag is cleared so enableItemsFocus
     * runs on the next key event or child focus.
     */
    public void clearOtherFocus(View currentView) {
        for (int i = 0; i < itemViews.size(); i++) {
            if (currentView != itemViews.get(i))
                itemViews.get(i).setFocusable(false);
        }
        itemsFocusable = false;
    }

    /**
     * Checked only when onChildFocused would reveal a hidden overlay; it does not hide a frame
     * that is already showing.
     */
    public void setShowFocus(boolean showFocus) {
        this.showFocus = showFocus;
    }

    @Override
    public void setOnChildFocusChangeListener(OnChildFocusChangeListener listener) {
        super.setOnChildFocusChangeListener(listener);
    }

    public DalsariaMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DalsariaMoveLayout(Context context) {
        super(context);
    }

    /**
     * While true, dispatchKeyEventPreIme consumes every key before any other handling.
     */
    public void setBlockEvent(boolean blockEvent) {
        this.blockEvent = blockEvent;
    }
}
