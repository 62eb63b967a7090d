/*
 * Moves a nine-slice focus frame between the children of a scrolling layout and scrolls the
 * content so the next D-pad target stays on screen. When an item loses focus, saveFocusRect
 * records its bounds. When the next item gains focus, updateFocusFrame computes the target
 * rectangle and either jumps there or steps the frame toward it on a background thread, redrawing
 * the FocusDrawView child through drawFocusFrame. Separately, dispatchKeyEventPreIme asks
 * handleDirectionKey where focus will go, and the scroll*By methods start a Scroller whose
 * position computeScroll applies. setFocusParams must supply the frame bitmap and geometry before
 * the frame can be drawn.
 */
package base.nview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.dalvino.R;
import com.dalvino.activity.FilmRankActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 带焦点框的滑动布局
 */
public class FocusScrollLayout extends FocusLayout {

    /**
     * Called after the frame has been moved or its rect saved, with the same view and focus flag
     * that onItemFocusChanged received.
     */
    public interface OnItemFocusChangedListener {
        public void onItemFocusChanged(View view, boolean hasFocus);
    }

    /**
     * 焦点框移动动画的帧间隔(毫秒)
     */
    private int scrollInterval = 20;

    /**
     * 缩放比例
     */
    private float scale = 1f;

    /**
     * 是否是获取第一次的焦点
     */
    private boolean firstFocus = true;
    /**
     * 是否需要焦点框移动动画
     */
    private boolean moveWithAnimation = false;
    /**
     * 焦点布局内容尺寸
     */
    private int contentWidth, contentHeight;
    /**
     * 边框左右上下margin;
     */
    private int marginLeft, marginRight, marginTop, marginBottom;

    /**
     * 是否能向上滚动
     */
    private boolean upScroll = true;
    /**
     * 是否能向左滚动
     */
    private boolean leftScroll = true;
    /**
     * 是否能向右滚动
     */
    private boolean rightScroll = true;
    /**
     * 是否能向下滚动
     */
    private boolean downScroll = true;
    /**
     * 是否是焦点脱离滑动布局
     */
    private boolean focusOut;
    /**
     * 焦点是否分发滑动布局边缘上焦点事件
     */
    private boolean dispatchEdgeUp = true;
    /**
     * 焦点是否分发滑动布局边缘下焦点事件
     */
    private boolean dispatchEdgeDown = true;
    /**
     * 焦点是否分发滑动布局边缘左焦点事件
     */
    private boolean dispatchEdgeLeft = true;
    /**
     * 焦点是否分发滑动布局边缘右焦点事件
     */
    private boolean dispatchEdgeRight = true;
    /**
     * 是否绘制边框图片的中间区域
     */
    private boolean drawFloatMiddle;
    /**
     * 绘制边框用的源区域与目标区域
     */
    private Rect srcRect = new Rect();
    /**
     * Both rects are reused by every drawFocusFrame call, which overwrites all four sides of each
     * before every drawBitmap.
     */
    private Rect dstRect = new Rect();
    /**
     * 绘制画笔, 透明度决定边框是否可见
     */
    private Paint paint = null;

    /**
     * 焦点框View资源
     */
    private Bitmap frameBitmap;
    /**
     * 边框图片角部size, 正方形, 边长为该值
     */
    private int cornerSize;
    /**
     * 边框图片宽高
     */
    private int frameWidth, frameHeight;
    /**
     * 边框图片整体与焦点项之间的间距
     */
    private int offsetX, offsetY;
    /**
     * 右侧图片向右偏移量
     */
    private int rightOffset;
    /**
     * 底部图片向下偏移量
     */
    private int bottomOffset;
    /**
     * 边框绘制宽度
     */
    private int borderWidth;
    /**
     * 焦点框移动速度: 每步移动距离为总距离除以该值
     */
    private double scrollSpeed = 5;
    /**
     * 焦点框是否不置于子View之上
     */
    private boolean floatInBack;
    /**
     * 焦点框View
     */
    private FocusDrawView focusView;

    /**
     * Holds the content scroll position: every scroll*By starts from its current offset, and
     * computeScroll applies it. Nulled on detach and recreated on attach.
     */
    private Scroller scroller;

    /**
     * Reused buffer for getLocationOnScreen: index 0 is the screen x and index 1 the screen y
     * checked by the scroll*By methods.
     */
    private int[] location;
    /**
     * 滚动时间
     */
    private int scrollDuration;
    /**
     * 焦点框透明绘制的View
     */
    private List<View> focusViews;
    /**
     * 可滑动的View
     */
    private List<View> scrollableViews;
    /**
     * 当前按键的焦点方向
     */
    private int direction;

    /**
     * Display size read once in init; scrollRightBy and scrollDownBy treat a target whose far edge
     * goes past these values as off screen.
     */
    private int screenWidth, screenHeight;

    /**
     * Optional; called last in onItemFocusChanged.
     */
    private OnItemFocusChangedListener itemFocusListener;
    /**
     * 焦点框目标位置
     */
    private int targetLeft, targetTop, targetRight, targetBottom;
    /**
     * 焦点框当前绘制位置
     */
    private int drawLeft, drawTop, drawRight, drawBottom;
    /**
     * 上一焦点项的位置
     */
    private int curLeft, curTop, curRight, curBottom;
    /**
     * 焦点移动的步伐
     */
    private double stepX, stepY, stepRight, stepBottom;
    /**
     * Guards the frame fields shared with the animation thread; each move gets a new generation.
     */
    private final Object frameLock = new Object();
    private int frameGeneration;

    public FocusScrollLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Focus goes to descendants first, with this layout as the fallback. Child clipping is off, so
     * frame pieces placed at negative offsets or past padding still show. The frame child is
     * created here and hidden before any bitmap exists; setFocusParams supplies the bitmap later.
     */
    protected void init() {
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.scrollDuration = 250;
        location = new int[2];
        paint = new Paint();
        paint.setAlpha(0xFF);

        focusViews = new ArrayList<View>();
        scrollableViews = new ArrayList<View>();
        scroller = new Scroller(getContext());
        setClipChildren(false);
        setClipToPadding(false);
        setMoveWithAnimation(true);
        createFocusView();
        hideFocusView();

    }

    /**
     * 焦点框移动
     */
    public void updateFocusFrame(final View view) {
        // The frame is drawn fully transparent for views registered through addFocusView and
        // opaque for all others. Because paint is shared, the alpha applies to the whole frame
        // until the next focus change. If focusViews is null, as after detach, the frame is
        // transparent.
        int alpha = (focusViews != null && !focusViews.contains(view)) ? 0xFF : 0x00;
        if (paint != null) {
            paint.setAlpha(alpha);
        }
        // Half of the size a view gains when enlarged by scale, so the frame surrounds the
        // enlarged item. At scale 1 this is 0; at 1.1, a 200-px-wide item gives 10 px on each
        // side.
        final float scaledWidth = (view.getRight() - view.getLeft()) * (scale - 1)/ 2;
        final float scaledHeight = (view.getBottom() - view.getTop()) * (scale - 1)/ 2;
        // 焦点view尺寸为0时隐藏焦点框
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            hideFocusView();
            return;
        }
        showFocusView();
        // Bumping the generation under frameLock makes any animation thread from an earlier move
        // stop at its next step, so only the newest move drives the frame.
        final int generation;
        synchronized (frameLock) {
            generation = ++frameGeneration;
        }
        // 焦点项不是直接子View时, 加上其父布局的位置
        if (view.getParent() != this) {
            targetLeft = (int) (((View) view.getParent()).getLeft()
                    + view.getLeft() - scaledWidth);
            targetTop = (int) (((View) view.getParent()).getTop()
                    + view.getTop() - scaledHeight);
            // For the right and bottom edges, parent.right - (parent.width - view.right) equals
            // parent.left + view.right: a parent at left 100 and width 400 with a child ending at
            // 150 gives 500 - 250 = 250. Only one level of nesting is added.
            targetRight = (int) (((View) view.getParent()).getRight()
                    - (((View) view.getParent()).getWidth() - view.getRight())
                    + scaledWidth);
            targetBottom = (int) (((View) view.getParent()).getBottom()
                    - (((View) view.getParent()).getHeight() - view.getBottom()) + scaledHeight);
        } else {
            targetLeft = (int) (view.getLeft() - scaledWidth);
            targetTop = (int) (view.getTop() - scaledHeight);
            targetRight = (int) (view.getRight() + scaledWidth);
            targetBottom = (int) (view.getBottom() + scaledHeight);
        }

        // The saved rect of the item that lost focus is enlarged the same way, so the animation
        // starts where that item's frame was drawn. The left edge uses a compound assignment,
        // which truncates the float just as the casts below do.
        float curScaledWidth = (curRight - curLeft) * (scale - 1)/ 2;
        float curScaledHeight = (curBottom - curTop) * (scale - 1)/ 2;
        curLeft -= curScaledWidth;
        curTop = (int) (curTop - curScaledHeight);
        curRight = (int) (curRight + curScaledWidth);
        curBottom = (int) (curBottom + curScaledHeight);

        // Each edge moves a fixed fraction of its distance per frame: with scrollSpeed 5, an edge
        // 200 px away moves 40 px per step and arrives in 5 steps. An edge that does not move gets
        // step 0 and stays put.
        stepX = (double) (targetLeft - curLeft) / scrollSpeed;
        stepY = (double) (targetTop - curTop) / scrollSpeed;
        stepRight = (double) (targetRight - curRight) / scrollSpeed;
        stepBottom = (double) (targetBottom - curBottom) / scrollSpeed;

        // 首次获得焦点、不需要动画或焦点脱离时, 焦点框直接定位
        if (firstFocus || !moveWithAnimation || focusOut) {
            firstFocus = false;
            focusOut = false;
            // A jump re-enables animation, so setMoveWithAnimation(false) affects only the next
            // placement; focusOut is likewise consumed here.
            moveWithAnimation = true;
            drawLeft = targetLeft;
            drawTop = targetTop;
            drawRight = targetRight;
            drawBottom = targetBottom;
            if (focusView != null)
                focusView.postInvalidate();
        } else {
            // 使焦点框慢慢移动到当前焦点view位置，增加效果
            drawLeft = curLeft;
            drawTop = curTop;
            drawRight = curRight;
            drawBottom = curBottom;

            // Runs on its own thread and only requests redraws through postInvalidate. It stops
            // when all four edges equal their targets or a newer move begins.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (drawLeft != targetLeft || drawTop != targetTop
                            || drawRight != targetRight
                            || drawBottom != targetBottom) {
                        synchronized (frameLock) {
                        if (generation != frameGeneration) {
                            break;
                        }
                        // An edge snaps to its target once the remaining distance is smaller than
                        // one step. Otherwise ceil or floor rounds toward the target, so a
                        // fractional step still advances at least 1 px. Example: 100 moving toward
                        // 107 with step 1.4 goes to 102, 104 and 106, then snaps to 107.
                        if (Math.abs(targetLeft - drawLeft) < Math
                                .abs(stepX)) {
                            drawLeft = targetLeft;
                        } else if (stepX >= 0) {
                            drawLeft = (int) Math.ceil(drawLeft + stepX);
                        } else {
                            drawLeft = (int) Math.floor(drawLeft + stepX);
                        }

                        if (Math.abs(targetTop - drawTop) < Math
                                .abs(stepY)) {
                            drawTop = targetTop;
                        } else if (stepY >= 0) {
                            drawTop = (int) Math.ceil(drawTop + stepY);
                        } else {
                            drawTop = (int) Math.floor(drawTop + stepY);
                        }

                        if (Math.abs(targetRight - drawRight) < Math
                                .abs(stepRight)) {
                            drawRight = targetRight;
                        } else if (stepRight >= 0) {
                            drawRight = (int) Math
                                    .ceil(drawRight
                                            + stepRight);
                        } else {
                            drawRight = (int) Math
                                    .floor(drawRight
                                            + stepRight);
                        }

                        if (Math.abs(targetBottom - drawBottom) < Math
                                .abs(stepBottom)) {
                            drawBottom = targetBottom;
                        } else if (stepBottom >= 0) {
                            drawBottom = (int) Math
                                    .ceil(drawBottom
                                            + stepBottom);
                        } else {
                            drawBottom = (int) Math
                                    .floor(drawBottom
                                            + stepBottom);
                        }
                        }

                        // Redraw requests are posted from this thread outside the lock, and the
                        // sleep sets the frame rate. An interrupt is only logged, and the loop
                        // continues.
                        focusView.postInvalidate();
                        try {
                            Thread.sleep(scrollInterval);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Stores the unscaled bounds of the item losing focus in this layout's coordinates, using the
     * same one-level parent offset as updateFocusFrame. The frame stays hidden until the next item
     * gains focus and animates from this rect.
     */
    private void saveFocusRect(final View view) {
        // 焦点项不是直接子View时, 加上其父布局的位置
        if (view.getParent() != this) {
            curLeft = ((View) view.getParent()).getLeft() + view.getLeft();
            curTop = ((View) view.getParent()).getTop() + view.getTop();
            curRight = ((View) view.getParent()).getRight()
                    - ((View) view.getParent()).getWidth() + view.getRight();
            curBottom = ((View) view.getParent()).getBottom()
                    - ((View) view.getParent()).getHeight()
                    + view.getBottom();
        } else {
            curLeft = view.getLeft();
            curTop = view.getTop();
            curRight = view.getRight();
            curBottom = view.getBottom();
        }
        hideFocusView();
    }

    /**
     * Content size is the largest right and bottom edge among the children other than the frame
     * child, which is found by its tag. Measured sizes are written back into each child's
     * MarginLayoutParams, so every child must carry margin-capable params. contentWidth and
     * contentHeight are never reset, so they only grow across passes.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量焦点框以外的子View, 计算内容尺寸
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() != null
                    && child.getTag().equals("FOCUSVIEW_TAG"))
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getLeft() + child.getWidth();
            int h = child.getTop() + child.getHeight();
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) child
                    .getLayoutParams());
            layoutParams.width = child.getMeasuredWidth();
            layoutParams.height = child.getMeasuredHeight();
            if (contentWidth < w)
                contentWidth = w;
            if (contentHeight < h)
                contentHeight = h;
        }

        if (focusView != null) {
            focusView.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth + marginLeft
                    + marginRight, contentHeight + marginTop + marginBottom));

            // 透明
            focusView.setBackgroundResource(R.color.transparent);
        }
        // The frame child and this layout both take content size plus margins. The sums are passed
        // directly as measure specs; with no mode bits set, they read as UNSPECIFIED with that
        // size.
        super.onMeasure(contentWidth + marginLeft + marginRight, contentHeight
                + marginTop + marginBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            // Positive positions, and the origin itself, are applied while the scroll runs. Once a
            // coordinate turns negative and neither is positive, the scroll is reset to the origin
            // instead of moving before the start.
            if (scroller.getCurrX() > 0 || scroller.getCurrY() > 0
                    || (scroller.getCurrX() == 0 && scroller.getCurrY() == 0)) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            } else {
                if (scroller.getCurrY() < 0 || scroller.getCurrX() < 0) {
                    resetScroll();
                }
            }
            // Keeps requesting redraw passes, and so further computeScroll calls, until
            // computeScrollOffset reports the scroll finished.
            postInvalidateDelayed(5);
        }
        super.computeScroll();
    }

    /**
     * Returns both this layout and an enclosing ScrollView to the origin, and moves the scroller's
     * final position to 0 so a scroll still in progress ends there.
     */
    private void resetScroll() {
        scrollTo(0, 0);
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).scrollTo(0, 0);
        }
        scroller.setFinalY(0);
        scroller.setFinalX(0);
    }

    /**
     * 加载焦点框图片
     */
    private void setFrameBitmap(int resId) {
        // createFocusView returns early once init has made the frame child, so this call only
        // replaces the bitmap.
        frameBitmap = BitmapFactory.decodeResource(getResources(), resId);
        createFocusView();
    }

    /**
     * 创建焦点View
     */
    private void createFocusView() {
        if (focusView != null) {
            return;
        }
        focusView = new FocusDrawView(getContext());
        // The tag lets onMeasure skip this child, and making it unfocusable keeps focus search
        // from landing on it.
        focusView.setTag("FOCUSVIEW_TAG");
        focusView.setBackgroundResource(R.color.transparent);
        focusView.setFocusable(false);
        focusView.setFocusableInTouchMode(false);
        addView(focusView);
        focusView.setIFocusView(new FocusDrawer() {

            @Override
            public void draw(Canvas canvas) {
                drawFocusFrame(canvas);
            }
        });

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Inside FilmRankActivity, key presses are swallowed while a content scroll is still
            // running.
            if (!scroller.isFinished() && getContext() instanceof FilmRankActivity) {
                return true;
            }
            // The currently focused descendant is the starting point for focusSearch in
            // handleDirectionKey and in the scroll helpers.
            View oldFocusView = findFocus();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = View.FOCUS_UP;
                    // direction is stored before the call because handleDirectionKey and the
                    // scroll helpers read the field. When the next focus lies outside this layout
                    // and edge dispatch for that side is off, the key is consumed so focus stays
                    // inside.
                    if (handleDirectionKey(oldFocusView) && !dispatchEdgeUp) {
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = View.FOCUS_DOWN;
                    if (handleDirectionKey(oldFocusView) && !dispatchEdgeDown) {
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = View.FOCUS_LEFT;
                    if (handleDirectionKey(oldFocusView) && !dispatchEdgeLeft) {
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = View.FOCUS_RIGHT;
                    if (handleDirectionKey(oldFocusView) && !dispatchEdgeRight) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 处理方向键
     *
     * @return true: 下一焦点在本布局之外
     */
    private boolean handleDirectionKey(final View oldFocusView) {
        // A target counts as inside when it is a child or grandchild of this layout. For inside
        // targets the matching scroll runs if enabled, and false is returned. For outside targets
        // true is returned, and the frame is hidden and focusOut set only when that edge may
        // dispatch, so the next placement jumps instead of animating. No target at all also
        // returns false.
        View newFocusView = oldFocusView.focusSearch(direction);
        if (newFocusView != null) {
            if (newFocusView.getParent() == this
                    || newFocusView.getParent().getParent() == this) {
                switch (direction) {
                    case View.FOCUS_UP:
                        if (upScroll) {
                            scrollUpTo(oldFocusView);
                        }
                        break;

                    case View.FOCUS_DOWN:
                        if (downScroll) {
                            scrollDownTo(oldFocusView);
                        }
                        break;

                    case View.FOCUS_LEFT:
                        if (leftScroll) {
                            scrollLeftTo(oldFocusView);
                        }
                        break;

                    case View.FOCUS_RIGHT:
                        if (rightScroll) {
                            scrollRightTo(oldFocusView);
                        }
                        break;
                }
            } else {
                if ((direction == View.FOCUS_UP && dispatchEdgeUp)
                        || (direction == View.FOCUS_DOWN && dispatchEdgeDown)
                        || (direction == View.FOCUS_LEFT && dispatchEdgeLeft)
                        || (direction == View.FOCUS_RIGHT && dispatchEdgeRight)) {
                    hideFocusView();
                    focusOut = true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 绘制焦点边框
     */
    private void drawFocusFrame(Canvas canvas) {
        // 左上
        srcRect.left = 0;
        // Corners copy cornerSize squares from the bitmap but are drawn borderWidth wide; edges
        // stretch the strips between them. Left and top pieces move outward by offsetX/offsetY,
        // right and bottom pieces by rightOffset/bottomOffset. Example: drawLeft 100, drawRight
        // 300, borderWidth 20, offsetX 10 and rightOffset 10 give corners at x 90..110 and
        // 290..310 and a top edge over 110..290.
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = drawLeft - offsetX;
        dstRect.top = drawTop - offsetY;
        dstRect.right = borderWidth + drawLeft - offsetX;
        dstRect.bottom = borderWidth + drawTop - offsetY;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // 右上
        srcRect.left = frameWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = frameWidth;
        srcRect.bottom = cornerSize;

        dstRect.left = drawRight - borderWidth + rightOffset;
        dstRect.top = drawTop - offsetY;
        dstRect.right = drawRight + rightOffset;
        dstRect.bottom = borderWidth + drawTop - offsetY;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // 左下
        srcRect.left = 0;
        srcRect.top = frameHeight - cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = frameHeight;

        dstRect.left = drawLeft - offsetX;
        dstRect.top = drawBottom - borderWidth + bottomOffset;
        dstRect.right = borderWidth + drawLeft - offsetX;
        dstRect.bottom = drawBottom + bottomOffset;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // 右下
        srcRect.left = frameWidth - cornerSize;
        srcRect.top = frameHeight - cornerSize;
        srcRect.right = frameWidth;
        srcRect.bottom = frameHeight;

        dstRect.left = drawRight - borderWidth + rightOffset;
        dstRect.top = drawBottom - borderWidth + bottomOffset;
        dstRect.right = drawRight + rightOffset;
        dstRect.bottom = drawBottom + bottomOffset;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // 左侧
        srcRect.left = 0;
        srcRect.top = cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = frameHeight - cornerSize;

        dstRect.left = drawLeft - offsetX;
        dstRect.top = drawTop + borderWidth - offsetY;
        dstRect.right = drawLeft + borderWidth - offsetX;
        dstRect.bottom = drawBottom - borderWidth + bottomOffset;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // 上侧
        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = frameWidth - cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = drawLeft + borderWidth - offsetX;
        dstRect.top = drawTop - offsetY;
        dstRect.right = drawRight - borderWidth + rightOffset;
        dstRect.bottom = drawTop + borderWidth - offsetY;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // 右侧
        srcRect.left = frameWidth - cornerSize;
        srcRect.top = cornerSize;
        srcRect.right = frameWidth;
        srcRect.bottom = frameHeight - cornerSize;

        dstRect.left = drawRight - borderWidth + rightOffset;
        dstRect.top = drawTop + borderWidth - offsetY;
        dstRect.right = drawRight + rightOffset;
        dstRect.bottom = drawBottom - borderWidth + bottomOffset;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // 下侧
        srcRect.left = cornerSize;
        srcRect.top = frameHeight - cornerSize;
        srcRect.right = frameWidth - cornerSize;
        srcRect.bottom = frameHeight;

        dstRect.left = drawLeft + borderWidth - offsetX;
        dstRect.top = drawBottom - borderWidth + bottomOffset;
        dstRect.right = drawRight - borderWidth + rightOffset;
        dstRect.bottom = drawBottom + bottomOffset;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);

        // The centre of the bitmap is stretched over the inside of the frame only when
        // setDrawFloatViewMiddleRect enabled it.
        if (!drawFloatMiddle)
            return;

        srcRect.left = cornerSize;
        srcRect.top = cornerSize;
        srcRect.right = frameWidth - cornerSize;
        srcRect.bottom = frameHeight - cornerSize;

        dstRect.left = drawLeft + borderWidth - offsetX;
        dstRect.top = drawTop + borderWidth - offsetY;
        dstRect.right = drawRight - borderWidth + rightOffset;
        dstRect.bottom = drawBottom - borderWidth + bottomOffset;

        canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);
    }

    /**
     * 向左滚动到下一焦点项
     */
    private void scrollLeftTo(View view) {
        // Falls back to the current view when there is no left target. The other three directions
        // pass null through, and their scroll*By then returns without scrolling.
        if (direction == View.FOCUS_LEFT) {
            View newFocusView = view.focusSearch(direction);
            scrollLeftBy(newFocusView != null ? newFocusView : view);
        }
    }

    /**
     * 向右滚动到下一焦点项
     */
    private void scrollRightTo(View view) {
        if (direction == View.FOCUS_RIGHT)
            scrollRightBy(view.focusSearch(direction));
    }

    /**
     * 向下滚动到下一焦点项
     */
    private void scrollDownTo(View view) {
        if (direction == View.FOCUS_DOWN)
            scrollDownBy(view.focusSearch(direction));
    }

    /**
     * 向上滚动到下一焦点项
     */
    private void scrollUpTo(View view) {
        if (direction == View.FOCUS_UP) {
            scrollUpBy(view.focusSearch(direction));
        }
    }

    /**
     * 恢复焦点状态
     */
    public void resetFocusState() {
        // Scrolls back to the origin and makes the next focus gain place the frame without
        // animation.
        resetScroll();
        firstFocus = true;
    }

    public void setFocusParams(int resId, int cornerSize, int frameWidth,
                               int frameheight, int offsetX, int offsetY, int rightOffset,
                               int bottomOffset) {
        // borderWidth is tied to cornerSize, so corners draw at their source size. resetFocusState
        // runs before the geometry is stored, but it only touches scroll state and firstFocus.
        super.attachChildListeners();
        setFrameBitmap(resId);
        resetFocusState();
        this.cornerSize = cornerSize;
        this.frameWidth = frameWidth;
        this.borderWidth = cornerSize;
        this.frameHeight = frameheight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rightOffset = rightOffset;
        this.bottomOffset = bottomOffset;
    }

    public void hideFocusView() {
        if (focusView == null) return;
        focusView.setVisibility(View.INVISIBLE);
    }

    public void showFocusView() {
        if (focusView == null) return;
        // Unless floatInBack is set, the frame child moves to the end of the child order so it
        // draws over the items.
        if (!floatInBack) {
            focusView.bringToFront();
        }
        if (focusView.getVisibility() != View.VISIBLE) {
            focusView.setVisibility(View.VISIBLE);
        }
        focusView.invalidate();
    }

    /**
     * 设置焦点框是否以动画方式移动
     */
    public void setMoveWithAnimation(boolean moveWithAnimation) {
        this.moveWithAnimation = moveWithAnimation;
    }

    public void setLeftMargin(int left) {
        marginLeft = left;
    }

    public void setRightMargin(int right) {
        marginRight = right;
    }

    public void setTopMargin(int top) {
        marginTop = top;
    }

    public void setBottomMargin(int bottom) {
        marginBottom = bottom;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the objects that releaseResources nulls on detach, so a layout that is attached
        // again can scroll and track focus views.
        if (scroller == null)
            scroller = new Scroller(getContext());
        if (location == null)
            location = new int[2];
        if (focusViews == null)
            focusViews = new ArrayList<View>();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    /**
     * Recycles the frame bitmap, drops the scroller and buffers, and removes every child,
     * including the frame view.
     */
    private void releaseResources() {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        scroller = null;
        location = null;
        if (focusViews != null) {
            focusViews.clear();
        }
        focusViews = null;
        try {
            removeAllViews();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Registered views get a transparent frame in updateFocusFrame; duplicates are ignored.
     */
    public void addFocusView(View view) {
        if (focusViews.contains(view))
            return;
        focusViews.add(view);
    }

    /**
     * A registered view always triggers a left scroll in scrollLeftBy, and its own left offset is
     * subtracted from the distance.
     */
    public void addScrollableView(View view) {
        if (scrollableViews.contains(view)) {
            return;
        }
        scrollableViews.add(view);
    }

    /**
     * Duration of each Scroller animation started by the scroll*By methods; init sets 250 ms.
     */
    public void setScrollDurationMillSec(int milliSeconds) {
        this.scrollDuration = milliSeconds;
    }

    /**
     * Scrolls left when the target's screen x is negative, or always for scrollable views; the
     * offset is the target's screen x relative to this layout. If the scroll would end 30 px or
     * more from the origin, it moves by offset minus marginLeft when that fits within the current
     * scroll, otherwise by offset clamped at the origin. Within 30 px it snaps to the origin.
     * Example: curX 500, target at x -200 and marginLeft 20 scroll by -220 to 280.
     */
    private boolean scrollLeftBy(View view) {
        if (view == null)
            return false;
        view.getLocationOnScreen(location);
        if (location[0] >= 0 && !scrollableViews.contains(view)) {
            return false;
        }
        int curX = scroller.getCurrX();
        int offset = location[0] - (int) getX()
                - (scrollableViews.contains(view) ? view.getLeft() : 0);
        if (Math.abs(offset + curX) >= 30) {
            if (Math.abs(offset) + marginLeft <= curX) {
                offset -= marginLeft;
            } else {
                if (Math.abs(offset) > curX)
                    offset = -curX;
            }
        } else
            offset = -curX;
        scroller.startScroll(curX, scroller.getCurrY(), offset, 0,
                scrollDuration);
        postInvalidate();
        return true;
    }

    /**
     * Scrolls only when the target's right edge passes the screen width, by the overflow plus
     * marginRight: a 300-px target at x 1800 on a 1920-px screen with marginRight 40 scrolls by
     * 220.
     */
    private boolean scrollRightBy(View view) {
        if (view == null)
            return false;
        view.getLocationOnScreen(location);
        if (location[0] + view.getWidth() > screenWidth) {
            int offset = location[0] + view.getWidth() - screenWidth
                    + marginRight;
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
                    offset, 0, scrollDuration);
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Same rule vertically: scrolls by the overflow past the screen bottom plus marginBottom.
     */
    private boolean scrollDownBy(View view) {
        if (view == null)
            return false;
        view.getLocationOnScreen(location);
        if (location[1] + view.getHeight() > screenHeight) {
            int offset = location[1] + view.getHeight() - screenHeight
                    + marginBottom;
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0,
                    offset, scrollDuration);
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * The layout's top on screen is taken as its own top, plus the parent's y when the parent is a
     * ScrollView. A target above the screen, or less than marginTop below that top, scrolls up by
     * the gap plus marginTop: with top 100, marginTop 20 and a target at y 50, the offset is 50 -
     * 100 - 20 = -70.
     */
    private boolean scrollUpBy(View view) {
        if (view == null)
            return false;
        view.getLocationOnScreen(location);
        int top;
        if (getParent() instanceof ScrollView) {
            top = (int) ((ScrollView) getParent()).getY() + getTop();
        } else {
            top = getTop();
        }
        if (location[1] < 0 || location[1] < marginTop + top) {
            int offset = (location[1] < 0 ? location[1] : location[1] - top)
                    - marginTop;
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0,
                    offset, scrollDuration);
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * 是否绘制边框图片的中间区域
     *
     * @param drawFloatMiddle true:绘制，false:不绘制
     */
    public void setDrawFloatViewMiddleRect(boolean drawFloatMiddle) {
        this.drawFloatMiddle = drawFloatMiddle;
    }

    /**
     * 设置焦点框View是否不置于子View之上
     */
    public void setFloatViewInBack(boolean floatInBack) {
        this.floatInBack = floatInBack;
    }

    /**
     * 设置是否是焦点脱离滑动布局
     */
    public void setFocusOut(boolean focusOut) {
        // true makes the next focus gain place the frame without animation; updateFocusFrame
        // clears it again.
        this.focusOut = focusOut;
    }

    /**
     * Turns off only the content scroll for this direction; focus still moves.
     */
    public void setDownScroll(boolean downScroll) {
        this.downScroll = downScroll;
    }

    public void setUpScroll(boolean upScroll) {
        this.upScroll = upScroll;
    }

    public void setLeftScroll(boolean leftScroll) {
        this.leftScroll = leftScroll;
    }

    public void setRightScroll(boolean rightScroll) {
        this.rightScroll = rightScroll;
    }

    /**
     * false keeps focus from leaving through this edge: dispatchKeyEventPreIme consumes the key,
     * and the frame stays visible.
     */
    public void setDispatchEdgeKeyEventDpadUP(boolean dispatchEdgeUp) {
        this.dispatchEdgeUp = dispatchEdgeUp;
    }

    public void setDispatchEdgeKeyEventDpadDown(boolean dispatchEdgeDown) {
        this.dispatchEdgeDown = dispatchEdgeDown;
    }

    public void setDispatchEdgeKeyEventDpadLeft(boolean dispatchEdgeLeft) {
        this.dispatchEdgeLeft = dispatchEdgeLeft;
    }

    public void setDispatchEdgeKeyEventDpadRight(boolean dispatchEdgeRight) {
        this.dispatchEdgeRight = dispatchEdgeRight;
    }

    /**
     * A loss saves the rect that the next gain animates from, so a loss reported before the gain
     * makes the animation start at the old item.
     */
    @Override
    protected void onItemFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            updateFocusFrame(view);
        } else {
            saveFocusRect(view);
        }
        if (itemFocusListener != null)
            itemFocusListener.onItemFocusChanged(view, hasFocus);
    }

    /**
     * Divisor for the per-step distance: larger values give more, smaller steps; for example, 10
     * splits a 200-px move into 20-px steps.
     */
    public void setScrollSpeed(double scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setOnItemFocusChanged(OnItemFocusChangedListener listener) {
        this.itemFocusListener = listener;
    }
}
