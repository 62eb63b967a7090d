/*
 * A horizontally draggable layout whose children, apart from one overlay view, act as focusable
 * items, with a nine-part frame drawn from a bitmap around the focused item. setupFocusFrame must
 * run after the items are added: it adds the overlay (tagged focusTag), snapshots the items into a
 * map keyed by child index, resets focus so only the first item is focusable, and stores the
 * geometry that drawFocusFrame reads. onChildFocused copies the focused child's bounds into the
 * focus rectangle and redraws the overlay. dispatchKeyEventPreIme notifies listeners of D-pad
 * moves and hides the frame when focus is about to leave the items. dispatchTouchEvent turns
 * horizontal drags into scrollBy calls clamped by maxScrollX.
 */
package base.nview;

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
import base.callback.ItemClickListener;
import base.callback.ViewListener;
import base.callback.ViewOutListener;
import base.utils.Logger;
import com.dalvino.R;

/**
 * 子view作为可获取焦点的项，焦点框由背景图分割为9部分绘制
 */
public class DalsariaNecessaryMoveLayout extends DalsariaBaseRelativeLayout {

    /**
     * Bounds of the child that most recently gained focus.
     */
    private int viewLeft, viewTop, viewRight, viewBottom;
    /**
     * Edge-by-edge difference between the newly focused child and the bounds recorded from the
     * last child that lost focus in onChildUnfocused.
     */
    private double offsetLeft, offsetTop, offsetRight, offsetBottom;
    private int focusDirection;
    private int maxScrollX;
    private double scrollThreshold = 20;
    private int moveStep = 5;
    /**
     * While frameHidden is true the overlay's draw callback draws nothing; both flags are cleared
     * by the next onChildFocused.
     */
    private boolean frameHidden = true, firstLayout = true;
    private int bgResId;
    private Bitmap bitmap;
    private int cornerSize;
    private int borderWidth;
    private int bitmapWidth, bitmapHeight;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * Item bounds the frame is drawn around; drawFocusFrame grows this rectangle outward by the
     * four padding values.
     */
    private int focusLeft, focusTop, focusRight, focusBottom;
    /**
     * Bounds of the last child that lost focus.
     */
    private int originLeft, originTop, originRight, originBottom;
    private float scaleRate = 1.0f;

    /**
     * Items keyed by their child index in this layout (the overlay is skipped); each child's id is
     * set to the same index.
     */
    private SparseArray<View> items = new SparseArray<>();
    private int scrollRange = 0;
    private boolean itemsFocusable = false;
    private int selectPosition = 0;
    /**
     * Anchor for drag deltas; it moves to the current touch point only when a scroll step is
     * actually applied.
     */
    private float lastTouchX, lastTouchY;
    private boolean dragging = false;
    /**
     * Sum of the scroll applied by drags, kept strictly between 0 and maxScrollX.
     */
    private int dragOffset = 0;
    private boolean showFocus = false;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private final int[] focusOffsets = new int[]{10, 25, 30, 25, 10};
    /**
     * When true, every key event is consumed before the IME and before any focus handling.
     */
    private boolean blockEvent = false;

    public DalsariaNecessaryMoveLayout(Context context) {
        super(context);
    }

    public DalsariaNecessaryMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onChildFocused(View focusedChild) {
        // Items may have been made unfocusable by focusItem or resetFocus; once one of them gains
        // focus, all items are made focusable again so D-pad moves between them work.
        if (!itemsFocusable) {
            enableItemFocus();
        }
        // Leaving the items sets the overlay to GONE, so it is shown again here, but only if
        // setShowFocus(true) was called.
        if (focusDrawView != null && focusDrawView.getVisibility() != View.VISIBLE && showFocus) {
            focusDrawView.setVisibility(View.VISIBLE);
        }
        viewLeft = focusedChild.getLeft();
        viewTop = focusedChild.getTop();
        viewRight = focusedChild.getRight();
        viewBottom = focusedChild.getBottom();

        offsetLeft = viewLeft - originLeft;
        offsetTop = viewTop - originTop;
        offsetRight = viewRight - originRight;
        offsetBottom = viewBottom - originBottom;

        // First focus after resetFocus, or focus returning from outside the items: clearing
        // frameHidden re-enables drawing, and postInvalidate queues the redraw.
        if (firstLayout || frameHidden) {
            firstLayout = false;
            frameHidden = false;
            focusLeft = viewLeft;
            focusTop = viewTop;
            focusRight = viewRight;
            focusBottom = viewBottom;
            if (focusDrawView != null) {
                focusDrawView.postInvalidate();
            }
            return;
        }

        focusLeft = viewLeft;
        focusTop = viewTop;
        focusRight = viewRight;
        focusBottom = viewBottom;
        focusDrawView.invalidate();
    }

    @Override
    protected void onChildUnfocused(View unFocusedChild) {
        // Records the bounds of the child losing focus so the next onChildFocused can compute its
        // offsets from them.
        originLeft = unFocusedChild.getLeft();
        originTop = unFocusedChild.getTop();
        originRight = unFocusedChild.getRight();
        originBottom = unFocusedChild.getBottom();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each item is measured with this layout's own specs; the overlay view is skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getTag() != null && child.getTag().equals(focusTag)) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The drag range runs from the layout's right edge to the rightmost item edge.
        int contentRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() != null && child.getTag().equals(focusTag)) {
                continue;
            }
            contentRight = Math.max(contentRight, child.getRight());
        }
        // For example, a layout 1280 px wide whose rightmost item edge is at 2000 gets maxScrollX
        // = 720; content that fits gives 0, which blocks dragging.
        maxScrollX = Math.max(0, contentRight - (r - l));
    }

    private void initFocusFrame(int bgResId) {
        this.bgResId = bgResId;
        // The decoded bitmap supplies the nine pieces; bitmapWidth and bitmapHeight passed to
        // setupFocusFrame are used as its size when cutting them.
        bitmap = BitmapFactory.decodeResource(getResources(), bgResId);
        // The overlay is appended after the items, so it draws over them; its tag makes every item
        // loop skip it.
        focusDrawView = new FocusDrawView(getContext());
        focusDrawView.setTag(focusTag);
        focusDrawView.setBackgroundResource(R.color.transparent);
        addView(focusDrawView);

        focusDrawView.setIFocusView(new FocusDrawer() {
            @Override
            public void draw(Canvas canvas) {
                if (frameHidden) {
                    return;
                }

                drawFocusFrame(canvas);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // ACTION_DOWN sets the anchor that each move is measured from.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float curTouchX = ev.getX();
            float curTouchY = ev.getY();

            // A horizontal move of 10 px or less from the anchor is ignored, so a small wobble
            // still counts as a tap.
            if (Math.abs(curTouchX - lastTouchX) <= 10) {
                //do nothing
            } else {
                dragging = true;
                // The delta is positive when the finger moves left. Example: anchor 300, finger at
                // 250 gives +50; with dragOffset 100 and maxScrollX 720 the new offset 150 is in
                // range, so the content scrolls 50 px and the anchor moves to 250.
                dragOffset += (int) (lastTouchX - curTouchX);
                if (dragOffset > 0 && dragOffset < maxScrollX) {
                    scrollBy((int) (lastTouchX - curTouchX), 0);
                    lastTouchX = curTouchX;
                    lastTouchY = curTouchY;
                } else {
                    // A step that would bring dragOffset to 0 or to maxScrollX or beyond is rolled
                    // back and the anchor stays put, so scrolling stops at either end.
                    dragOffset -= (int) (lastTouchX - curTouchX);
                }
            }
        }

        // Once a drag has started (even one stopped at an edge), ACTION_UP is consumed so no child
        // gets the click.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                dragging = false;
                //滚动了之后，不做点击响应
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        if (blockEvent) {
            return true;
        }

        focusDrawView.invalidate();

        // indexOfValue gives the position in the item map, or -1 when the focused view is not an
        // item.
        View focused = findFocus();
        selectPosition = items.indexOfValue(focused);
        View nextItem = null;

        if (!itemsFocusable) {
            enableItemFocus();
        }

        // Only ACTION_DOWN is examined. In all four directions the item and view listeners are
        // told the direction first, then focusSearch predicts the next view.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    focusDirection = View.FOCUS_LEFT;
                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(focusDirection, focused);
                    }
                    if (viewListener != null) {
                        viewListener.onItemFocus(focusDirection, this);
                    }
                    nextItem = focused.focusSearch(View.FOCUS_LEFT);
                    // The next view is outside the items: the frame is hidden, and every item
                    // except the current one is made unfocusable, so focus coming back into this
                    // layout lands on the item it left from.
                    if (nextItem != null && !(items.indexOfValue(nextItem) >= 0)) {
                        if (viewOutListener != null) {
                            viewOutListener.onViewOut(focusDirection, this);
                        }
                        if (focusDrawView != null) {
                            focusDrawView.setVisibility(View.GONE);
                        }
                        focusItem(focused);
                        frameHidden = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    focusDirection = View.FOCUS_RIGHT;
                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(focusDirection, focused);
                    }
                    if (viewListener != null) {
                        viewListener.onItemFocus(focusDirection, this);
                    }
                    nextItem = focused.focusSearch(View.FOCUS_RIGHT);
                    if (nextItem != null && !(items.indexOfValue(nextItem) >= 0)) {
                        if (viewOutListener != null) {
                            viewOutListener.onViewOut(focusDirection, this);
                        }
                        if (focusDrawView != null) {
                            focusDrawView.setVisibility(View.GONE);
                        }
                        focusItem(focused);
                        frameHidden = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    focusDirection = View.FOCUS_UP;
                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(focusDirection, focused);
                    }
                    if (viewListener != null) {
                        viewListener.onItemFocus(focusDirection, this);
                    }
                    nextItem = focused.focusSearch(View.FOCUS_UP);
                    if (nextItem != null && !(items.indexOfValue(nextItem) >= 0)) {
                        if (viewOutListener != null) {
                            viewOutListener.onViewOut(focusDirection, this);
                        }
                        if (focusDrawView != null) {
                            focusDrawView.setVisibility(View.GONE);
                        }
                        focusItem(focused);
                        frameHidden = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    focusDirection = View.FOCUS_DOWN;
                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(focusDirection, focused);
                    }
                    if (viewListener != null) {
                        viewListener.onItemFocus(focusDirection, this);
                    }
                    nextItem = focused.focusSearch(View.FOCUS_DOWN);
                    if (nextItem != null && !(items.indexOfValue(nextItem) >= 0)) {
                        if (viewOutListener != null) {
                            viewOutListener.onViewOut(focusDirection, this);
                        }
                        if (focusDrawView != null) {
                            focusDrawView.setVisibility(View.GONE);
                        }
                        focusItem(focused);
                        frameHidden = true;
                    }

                    break;

                default:
                    break;
            }
        }

        // The event is never consumed here, so normal focus movement still follows.
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Draws the eight border pieces of the bitmap, but not its centre, around the focus rectangle
     * grown by the padding. Corners are copied from cornerSize squares into borderWidth squares.
     * Edges are stretched between the corners.
     */
    private void drawFocusFrame(Canvas canvas) {
        Logger.error("tt", "draw");
        //top left
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = cornerSize;

        // Example: item (100,50)-(300,150), padding 10 on every side and borderWidth 20 give an
        // outer frame of (90,40)-(310,160); this corner lands at (90,40)-(110,60).
        dstRect.left = focusLeft - paddingLeft;
        dstRect.top = focusTop - paddingTop;
        dstRect.right = borderWidth + focusLeft - paddingLeft;
        dstRect.bottom = borderWidth + focusTop - paddingTop;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        //top right
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth;
        srcRect.bottom = cornerSize;

        dstRect.left = focusRight - borderWidth + paddingRight;
        dstRect.top = focusTop - paddingTop;
        dstRect.right = focusRight + paddingRight;
        dstRect.bottom = borderWidth + focusTop - paddingTop;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        //bottom left
        srcRect.left = 0;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = bitmapHeight;

        dstRect.left = focusLeft - paddingLeft;
        dstRect.top = focusBottom - borderWidth + paddingBottom;
        dstRect.right = borderWidth + focusLeft - paddingLeft;
        dstRect.bottom = focusBottom + paddingBottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        //bottom right
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = bitmapWidth;
        srcRect.bottom = bitmapHeight;

        dstRect.left = focusRight - borderWidth + paddingRight;
        dstRect.top = focusBottom - borderWidth + paddingBottom;
        dstRect.right = focusRight + paddingRight;
        dstRect.bottom = focusBottom + paddingBottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        //left
        srcRect.left = 0;
        // The edge strips are the bitmap's middle sections between corners; the left one is
        // stretched vertically from the bottom of the top-left corner to the top of the
        // bottom-left corner.
        srcRect.top = cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = bitmapHeight - cornerSize;

        dstRect.left = focusLeft - paddingLeft;
        dstRect.top = focusTop + borderWidth - paddingTop;
        dstRect.right = focusLeft + borderWidth - paddingLeft;
        dstRect.bottom = focusBottom - borderWidth + paddingBottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        //top
        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = cornerSize;

        // Continuing the example, the top strip spans x 110 to 290 and y 40 to 60.
        dstRect.left = focusLeft + borderWidth - paddingLeft;
        dstRect.top = focusTop - paddingTop;
        dstRect.right = focusRight - borderWidth + paddingRight;
        dstRect.bottom = focusTop + borderWidth - paddingTop;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        //right
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = cornerSize;
        srcRect.right = bitmapWidth;
        srcRect.bottom = bitmapHeight - cornerSize;

        dstRect.left = focusRight - borderWidth + paddingRight;
        dstRect.top = focusTop + borderWidth - paddingTop;
        dstRect.right = focusRight + paddingRight;
        dstRect.bottom = focusBottom - borderWidth + paddingBottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        //bottom
        srcRect.left = cornerSize;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = bitmapHeight;

        dstRect.left = focusLeft + borderWidth - paddingLeft;
        dstRect.top = focusBottom - borderWidth + paddingBottom;
        dstRect.right = focusRight - borderWidth + paddingRight;
        dstRect.bottom = focusBottom + paddingBottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }

    private void registerItems() {
        // Rebuilt from the current children on each call, so items added later are not tracked
        // until setupFocusFrame runs again.
        items.clear();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getTag() != null && child.getTag().equals(focusTag)) {
                continue;
            }

            items.put(i, child);
            child.setId(i);
            // Click forwarding is wired only if the item listener is already set when this runs,
            // so setOnItemViewListener must be called before setupFocusFrame.
            if (itemViewListener != null) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemViewListener.onItemClick(view);
                    }
                });
            }
        }
    }

    private void resetFocus() {
        // Returns to the left edge and sets both flags so the next focused item snaps the frame
        // into place; only the first item stays focusable, so focus entering the layout lands on
        // it.
        scrollTo(0, 0);
        firstLayout = true;
        frameHidden = true;
        disableItemFocus();
        items.get(0).setFocusable(true);
    }

    /**
     * 设置焦点背景图，焦点框边线框宽度取边角尺寸
     *
     * @param bgResId:焦点背景图
     * @param cornerSize:焦点背景图边角尺寸，将框分割为9部分(px)
     * @param bitmapWidth：焦点背景图宽度(px)
     * @param bitmapHeight：焦点背景图高度(px)
     * @param paddingLeft：焦点框在控件绘出位置的偏移量(px)
     * @param paddingTop：焦点框在控件绘出位置的偏移量(px)
     * @param paddingRight：焦点框在控件绘出位置的偏移量(px)
     * @param paddingBottom：焦点框在控件绘出位置的偏移量(px)
     */
    public void setupFocusFrame(int bgResId, int cornerSize, int bitmapWidth, int bitmapHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Steps run in order: add the overlay, register the items, reset focus, then store the
        // geometry that drawFocusFrame reads on the next draw.
        super.setupChildListeners();
        initFocusFrame(bgResId);
        registerItems();
        resetFocus();

        this.cornerSize = cornerSize;

        this.bitmapWidth = bitmapWidth;
        // By default the border is drawn at the bitmap's own corner size, so corners are not
        // scaled.
        this.borderWidth = cornerSize;
        this.bitmapHeight = bitmapHeight;

        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * 设置焦点背景图
     *
     * @param bgResId:焦点背景图
     * @param cornerSize:焦点背景图边角尺寸，将框分割为9部分(px)
     * @param borderWidth：焦点框边线框宽度(px)
     * @param bitmapWidth：焦点背景图宽度(px)
     * @param bitmapHeight：焦点背景图高度(px)
     * @param paddingLeft：焦点框在控件绘出位置的偏移量(px)
     * @param paddingTop：焦点框在控件绘出位置的偏移量(px)
     * @param paddingRight：焦点框在控件绘出位置的偏移量(px)
     * @param paddingBottom：焦点框在控件绘出位置的偏移量(px)
     */
    public void setupFocusFrameWithRadius(int bgResId, int cornerSize, int borderWidth, int bitmapWidth, int bitmapHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        setupFocusFrame(bgResId, cornerSize, bitmapWidth, bitmapHeight, paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Set after setupFocusFrame so it replaces the default; for example cornerSize 30 with
        // borderWidth 15 draws the corners at half size.
        this.borderWidth = borderWidth;
    }

    public double getScaleRate() {
        return scaleRate;
    }

    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
    }

    public void setonViewListener(ViewListener viewListener) {
        super.setOnViewListener(viewListener);
    }

    public void setonViewOutListener(ViewOutListener viewOutListener) {
        super.setOnViewOutListener(viewOutListener);
    }

    @Override
    public void setOnChildClickListener(DalsariaBaseRelativeLayout.OnChildClickListener l) {
        super.setOnChildClickListener(l);
    }

    @Override
    public void setOnChildSelectListener(OnChildSelectListener l) {
        super.setOnChildSelectListener(l);
    }

    @Override
    public void setOnItemViewListener(ItemClickListener itemLis) {
        super.setOnItemViewListener(itemLis);
    }

    public int getScrollRange() {
        return scrollRange;
    }

    /**
     * Position in the item map, or -1 if the view is not a registered item.
     */
    public int indexOfItem(View view) {
        return items.indexOfValue(view);
    }

    public void disableItemFocus() {
        for (int i = 0; i < items.size(); i++) {
            // Looks items up by key 0 to size-1, which matches the child indices registerItems
            // stored.
            items.get(i).setFocusable(false);
        }
        itemsFocusable = false;
    }

    public void enableItemFocus() {
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
        itemsFocusable = true;
    }

    public View getFirstItem() {
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    public View getLastItem() {
        if (items.size() > 0) {
            return items.get(items.size() - 1);
        }
        return null;
    }

    /**
     * Updated on each pre-IME key event; -1 if focus was not on an item then.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    public void focusItem(View view) {
        // Leaves only the given view focusable and clears itemsFocusable, so the next item focus
        // or key event makes every item focusable again.
        for (int i = 0; i < items.size(); i++) {
            if (view != items.get(i)) {
                items.get(i).setFocusable(false);
            }
        }
        itemsFocusable = false;
    }

    public void setShowFocus(boolean show) {
        // Read only when an item gains focus; it does not change the overlay's visibility by
        // itself.
        showFocus = show;
    }

    @Override
    public void setOnChildFocusChangeListener(DalsariaBaseRelativeLayout.OnChildFocusChangeListener l) {
        super.setOnChildFocusChangeListener(l);
    }

    public void setBlockEvent(boolean blockEvent) {
        this.blockEvent = blockEvent;
    }
}
