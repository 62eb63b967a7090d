/*
 * Draws a cursor bitmap over a GridView's selected item and hands D-pad moves at the grid's edges
 * to a host. onKeyDown saves the selected item's bounds, and awakenScrollBars starts a Scroller
 * from there to the new selection. onDraw paints the cursor at the scroller's point; it paints
 * directly on the item when direction is -1 or drawOriginal is set, and not at all in touch mode.
 * The cursor bitmap is fitted once to the first child during layout. Focus changes save and
 * restore the selection, and the nested FocusControl maps a second set of host method names onto
 * ButtonCursorGridView.FocusControl.
 */
package base.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import base.callback.ItemClickListener;
import base.callback.KeyActions;
import base.callback.ViewOutListener;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CursorGridView extends GridView {
    private Matrix matrix = new Matrix();
    private Scroller scroller;
    /**
     * Length in milliseconds of each cursor slide that awakenScrollBars starts.
     */
    private int scrollDuration = 300;
    // 方向
    public int direction = -1;
    /**
     * Pixel offsets added to the cursor position in onDraw; setCursorXOffset and setCursorYOffset
     * store them after multiplying by scaleX or scaleY.
     */
    private int cursorXOffset = 0;
    private int cursorYOffset = 0;
    /**
     * Multipliers applied after the item-to-bitmap ratio in onLayout. They take effect only if set
     * before the single scaling of the bitmap.
     */
    private float scaleXOffset = 1f;
    private float scaleYOffset = 1f;
    /**
     * Display width over 1920 and height over 1080, computed in initDisplay and applied to
     * padding, spacing and cursor offsets.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Bounds of the selected item when the last key arrived; the left and top are where the next
     * slide starts.
     */
    private int lastLeft;
    private int lastTop;
    private int lastRight;
    private int lastBottom;
    private Bitmap focusBitmap;
    /**
     * Unscaled bitmap size, where zero means not yet recorded. Once the bitmap is scaled, its
     * width no longer matches this value, and that mismatch stops further scaling.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    // 触摸模式
    public boolean touchMode;
    // 是否有焦点
    private boolean hasFocus = true;
    // 失去焦点时保存的位置
    private int savedPosition = 0;
    /**
     * When set through setFocusInitPosition, the next focus gain selects pendingPosition once and
     * then clears both fields.
     */
    private boolean focusInit = false;
    private int pendingPosition = 0;
    /**
     * When false, onDraw stops after the superclass draw, so no cursor appears.
     */
    private boolean needDrawCursor = true;
    /** the cursor is drawn on the selected item itself, without sliding (set when a move hits an edge) */
    private boolean drawOriginal;
    /**
     * Declared with the outer interface type, so implementations of either interface can be set.
     */
    private ButtonCursorGridView.FocusControl focusControl;
    /**
     * While true, a one-column grid swallows left keys, and also right keys when a FocusControl is
     * set.
     */
    private boolean loading;
    /**
     * Starts true, which makes onKeyDown consume every key until setInitLoading(false).
     */
    private boolean initLoading = true;

    public CursorGridView(Context context) {
        super(context);
        initDisplay(context);
    }

    public void setLoading(boolean init) {
        this.loading = init;
    }

    /** The grid takes keys: setInitLoading(false) has been called. */
    public boolean ready;

    public void setInitLoading(boolean init) {
        this.initLoading = init;
        // ready always holds the opposite of initLoading after this call.
        this.ready = !init;
    }

    // 单列标记
    private boolean singleColumn = false;

    public void setSingleColoum(boolean on) {
        singleColumn = on;
    }

    /**
     * Any value other than -1 sets clickedFlag on the next draw, and this class never clears it.
     */
    public void setClickPosition(int position) {
        clickPosition = position;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    // 点击position
    private int clickPosition = -1;
    /**
     * Once true, onDraw stops using the default child while useDefaultPos is set, and uses it only
     * when nothing is selected.
     */
    private boolean clickedFlag;

    public void setDirectionListener(KeyActions listener) {
        this.directionListener = listener;
    }

    // 默认光标位置
    public int defaultPos = 1;

    public int getDefalutPos() {
        return defaultPos;
    }

    public void setDefalutPos(int defPos) {
        this.defaultPos = defPos;
    }

    // 是否使用默认位置
    public boolean useDefaultPos;

    /**
     * This class starts it as false, so left moves keep the cursor visible unless a host turns it
     * on.
     */
    public boolean disableCursorLeft = false;
    private KeyActions directionListener;

    // 初始化GridView参数
    private void initDisplay(Context context) {
        // Example: a 1280 by 720 display gives scaleX = 1280 / 1920 ≈ 0.667 and scaleY ≈ 0.667, so
        // setHorizontalSpacing(30) applies 20 pixels.
        this.scaleX = context.getResources().getDisplayMetrics().widthPixels * 1.0f / 1920;
        this.scaleX *= 1;
        this.scaleY = context.getResources().getDisplayMetrics().heightPixels * 1.0f / 1080;
        this.scaleY *= 1;
        initScroller(context);
    }

    // 初始化滚动器
    private void initScroller(Context context) {
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        this.scroller = new Scroller(context);
    }

    @Override
    protected void layoutChildren() {
        // A layout exception from the superclass is printed and swallowed instead of reaching the
        // caller.
        try {
            super.layoutChildren();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.GridView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() < 0) {
            return;
        }
        // The first attached child sets the cursor size, so the cursor fits items of that child's
        // size.
        View view = getChildAt(0);
        if (focusBitmap != null && view != null) {
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                bitmapWidth = focusBitmap.getWidth();
                bitmapHeight = focusBitmap.getHeight();
            }
            // 光标位图已缩放过则不再缩放
            if (bitmapWidth != focusBitmap.getWidth()) {
                return;
            }
            // Example: a 100 by 50 bitmap over a 200 by 100 child with offsets of 1 gives a scale
            // of 2 both ways and a 200 by 100 cursor. bitmapWidth stays 100, so the next layout
            // returns early.
            float scaleX = (float) (view.getWidth() * 1.0 / focusBitmap.getWidth() * 1.0);
            float scaleY = (float) (view.getHeight() * 1.0 / focusBitmap.getHeight() * 1.0);
            this.matrix.setScale(scaleX * this.scaleXOffset, scaleY * this.scaleYOffset);
            focusBitmap = Bitmap.createBitmap(focusBitmap, 0, 0, focusBitmap.getWidth(), focusBitmap.getHeight(),
                    matrix, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /* (non-Javadoc)
     * @see android.widget.GridView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Left moves hide the cursor while a host sets disableCursorLeft.
        if (disableCursorLeft && direction == FOCUS_LEFT) return;

        if (!needDrawCursor) return;

        if (clickPosition != -1) {
            clickedFlag = true;
        }

        // Unlike ButtonCursorGridView, useDefaultPos is only read here, left to callers to set,
        // and no background is changed.
        View itemView = getSelectedView();
        // With useDefaultPos set and no click recorded, the cursor goes to the default child even
        // when another item is selected.
        if (useDefaultPos && !clickedFlag) {
            itemView = getChildAt(defaultPos);

        } else if (itemView == null && clickedFlag) {
            itemView = getChildAt(defaultPos);
        }


        // hasFocus starts true in this class, so the cursor can be drawn before the first focus
        // change.
        if (itemView == null || scroller == null || getAdapter() == null || !hasFocus)
            return;

        // Each draw during a slide advances the scroller and requests the next frame, moving the
        // cursor over scrollDuration.
        if (scroller.computeScrollOffset()) {
            invalidate();
        }

        // In touch mode the cursor is never drawn, though the scroller still advances above.
        if (!touchMode) {
            // A non-move key, focus loss or drawOriginal puts the cursor straight onto the item;
            // otherwise it follows the scroller's current point.
            if ((direction == -1 || drawOriginal) && hasFocus) {
                canvas.drawBitmap(focusBitmap, itemView.getLeft() + cursorXOffset, itemView.getTop() + cursorYOffset,
                        null);
            } else {
                if (hasFocus)
                    canvas.drawBitmap(focusBitmap,
                            scroller.getCurrX() + cursorXOffset,
                            scroller.getCurrY() + cursorYOffset,
                            null);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    /**
     * invalidate redraws at once, so the cursor jumps to or leaves the item without waiting for
     * the next key.
     */
    public void setDrawOriginal(boolean drawOriginal) {
        this.drawOriginal = drawOriginal;
        invalidate();
    }

    /** Whether the grid has the focus. */
    public boolean isFocusGained() {
        return hasFocus;
    }

    /**
     * The grid's FocusControl (see ButtonCursorGridView.FocusControl) under the names its hosts
     * give it: right blocked on the last column, the id up leads to from the top row, left at
     * the left edge.
     */
    public interface FocusControl extends ButtonCursorGridView.FocusControl {
        /**
         * The name-mapped methods that the default methods below forward to.
         */
        boolean isLastColumuRightForbidden();

        /**
         * Its result becomes the next-up focus id for up moves from the top row; zero means none.
         */
        int setUpOutFocusId();

        /**
         * Called when a left move leaves the grid, through onLeftEdge.
         */
        void setLeftFocusOut();

        @Override
        default boolean isAtRightEdge() {
            return isLastColumuRightForbidden();
        }

        @Override
        default int getNextFocusUpId() {
            return setUpOutFocusId();
        }

        @Override
        default void onLeftEdge() {
            setLeftFocusOut();
        }

        /**
         * Empty by default, so a one-column right move is still consumed by onKeyDown but nothing
         * else happens unless a host overrides this.
         */
        @Override
        default void onEdgeRight(int position) {
        }
    }

    public void setFocusBitmap(int resId) {
        // Clearing the recorded size lets the next onLayout scale the newly loaded bitmap.
        focusBitmap = ImageLoader2.loadBitmapFromResource(resId);
        bitmapWidth = 0;
        bitmapHeight = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (initLoading) {
            return true;
        }
        // The current bounds are saved before the superclass changes the selection, so
        // awakenScrollBars has the slide origin.
        View selectedView = getSelectedView();
        int index = getSelectedItemPosition();
        if (selectedView == null) return super.onKeyDown(keyCode, event);
        this.lastLeft = selectedView.getLeft();
        this.lastTop = selectedView.getTop();
        this.lastRight = selectedView.getRight();
        this.lastBottom = selectedView.getBottom();
        // For other actions, direction keeps its previous value.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keycode = event.getKeyCode();
            // The key-to-callback pairing here is: up to onUpKey, down to onRightAltKey, right to
            // onLeftKey and onItemSelected2, left to onLeftAltKey, and center and enter to
            // onDownKey. Center and enter keep the previous direction.
            switch (keycode) {
                default:
                    direction = -1;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = FOCUS_UP;
                    if (directionListener != null)
                        directionListener.onUpKey();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = FOCUS_DOWN;
                    if (directionListener != null)
                        directionListener.onRightAltKey();
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = FOCUS_RIGHT;
                    if (directionListener != null)
                        directionListener.onLeftKey();
                    if (itemViewListener != null) {
                        itemViewListener.onItemSelected2(FOCUS_RIGHT, selectedView);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = FOCUS_LEFT;
                    // Unlike ButtonCursorGridView, left is not consumed here, so the FocusControl
                    // checks below still run.
                    if (directionListener != null) {
                        directionListener.onLeftAltKey();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (directionListener != null)
                        directionListener.onDownKey();
                    break;
            }
        }
        //单列表
        if (this.getNumColumns() == 1 && direction == FOCUS_LEFT && loading) {
            return true;
        }

        if (null != focusControl) {
            // Example with 3 columns and 8 items: index 5 (5 % 3 == 2) or the last item, index 7,
            // is a right edge, and right is swallowed there when isAtRightEdge is true. The
            // key-code checks guard against center and enter, which keep an earlier right
            // direction.
            if ((index % this.getNumColumns() == this.getNumColumns() - 1 || index == this.getCount() - 1) && direction == FOCUS_RIGHT && focusControl.isAtRightEdge() && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                return true;
            }
            // Example with 3 columns: index 6 gives 6 % 3 == 0, so left calls onLeftEdge, drops
            // focus and is consumed.
            if (index % this.getNumColumns() == 0 && direction == FOCUS_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                focusControl.onLeftEdge();
                clearFocus();
                return true;
            }
            // From the top row, up sets the control's non-zero id as the next-up target, then the
            // superclass moves focus.
            if (index < this.getNumColumns() && direction == FOCUS_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_BACK && focusControl.getNextFocusUpId() != 0) {
                this.setNextFocusUpId(focusControl.getNextFocusUpId());
            }
        }
        if (null != focusControl) {
            //单列表
            if (this.getNumColumns() == 1 && direction == FOCUS_RIGHT && loading) {
                return true;
            }
            // In a single column, left is always passed to the host.
            if (this.getNumColumns() == 1 && direction == FOCUS_LEFT) {
                focusControl.onLeftEdge();
                return true;
            }
            // Otherwise a one-column right move passes the selected position to onEdgeRight and is
            // consumed.
            if (this.getNumColumns() == 1 && direction == FOCUS_RIGHT) {
                focusControl.onEdgeRight(this.getSelectedItemPosition());
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean awakenScrollBars() {
        // This is where the cursor slide starts: from the saved lastLeft and lastTop to the
        // selected item's corner. For example, a lastTop of 50 and a new top of 250 give a dy of
        // 200.
        View selectedView = getSelectedView();
        if (selectedView == null)
            return super.awakenScrollBars();
        this.scroller.startScroll(this.lastLeft, this.lastTop, selectedView.getLeft() - this.lastLeft, selectedView.getTop()
                - this.lastTop, this.scrollDuration);
        return super.awakenScrollBars();
    }

    @Override
    public void setPadding(int left, int top, int right, int buttom) {
        // Each side is multiplied by the matching display ratio and truncated.
        super.setPadding((int) (left * this.scaleX), (int) (top * this.scaleY), (int) (right * this.scaleX),
                (int) (buttom * this.scaleY));
    }

    public void setPadding(int padding) {
        super.setPadding((int) (padding * this.scaleX), (int) (padding * this.scaleY), (int) (padding * this.scaleX),
                (int) (padding * this.scaleY));
    }

    /**
     * Only suppresses cursor drawing in onDraw; key handling does not read it.
     */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public float getScaleXOffset() {
        return scaleXOffset;
    }

    public void setScaleXOffset(float scaleXOffset) {
        this.scaleXOffset = scaleXOffset;
    }

    public float getScaleYOffset() {
        return scaleYOffset;
    }

    public void setScaleYOffset(float scaleYOffset) {
        this.scaleYOffset = scaleYOffset;
    }

    public int getCursorXOffset() {
        return cursorXOffset;
    }

    public void setCursorXOffset(int cursorXOffset) {
        // The scaled value is what getCursorXOffset returns; for example, 15 becomes 10 when
        // scaleX is about 0.667.
        this.cursorXOffset = (int) (this.scaleX * cursorXOffset);
    }

    public int getCursorYOffset() {
        return cursorYOffset;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        // Spacing is scaled the same way as padding.
        super.setHorizontalSpacing((int) (horizontalSpacing * this.scaleX));
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        super.setVerticalSpacing((int) (verticalSpacing * this.scaleY));
    }

    public void setCursorYOffset(int cursorYOffset) {
        this.cursorYOffset = (int) (this.scaleY * cursorYOffset);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Called before direction is reset to -1, so the listener learns which move took focus
        // away.
        if (!gainFocus && mOnViewOutListener != null) {
            mOnViewOutListener.onViewOut(this.direction, this);
        }

        // onDraw reads this flag, and a focus loss stops the cursor from being drawn.
        this.hasFocus = gainFocus;
        if (getChildCount() > 0) {
            if (!gainFocus) {
                this.direction = -1;
                savedPosition = getSelectedItemPosition();
            } else {
                // The saved position is restored only when a view is selected. A pending position
                // from setFocusInitPosition overrides it once and is then reset to 0.
                if (getSelectedView() != null) {
                    setSelection(savedPosition);
                }

                if (focusInit) {
                    focusInit = false;
                    setSelection(pendingPosition);
                    pendingPosition = 0;
                }
            }
        }
    }

    /**
     * Accepts the outer interface, so both the outer FocusControl and this class's FocusControl
     * fit.
     */
    public void setFocusControl(ButtonCursorGridView.FocusControl focusControl) {
        this.focusControl = focusControl;
    }

    public boolean isGainFocus() {
        return hasFocus;
    }

    public void setGainFocus(boolean gainFocus) {
        this.hasFocus = gainFocus;
    }

    public void setFocusInit(boolean focusInit) {
        this.focusInit = focusInit;
    }

    public void setFocusInitPosition(boolean focusInit, int pendingPosition) {
        this.focusInit = focusInit;
        this.pendingPosition = pendingPosition;
    }

    private ViewOutListener mOnViewOutListener;

    public void setOnViewOutListener(ViewOutListener onViewOutListener) {
        this.mOnViewOutListener = onViewOutListener;
    }


    public void setIsNeedDrawCursor(boolean needDrawCursor) {
        this.needDrawCursor = needDrawCursor;
    }

    private ItemClickListener itemViewListener;

    public void setOnItemViewListener(ItemClickListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }
}
