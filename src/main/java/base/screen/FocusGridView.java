/*
 * Draws a focus bitmap over the selected cell of a GridView and slides it between cells with a
 * Scroller. onKeyDown records the selected cell's bounds before the grid moves. awakenScrollBars
 * then starts a scroll from those bounds to the new selected cell, and draw paints the bitmap at
 * the scroller's current point. onLayout resizes the bitmap to the cell size once per
 * setFocusBitmap call. Padding, spacing and cursor offsets are scaled from a 1920x1080 design to
 * the real screen.
 */
package base.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import base.callback.KeyActions;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@SuppressLint("NewApi")
public class FocusGridView extends GridView {
    /** Told when the focus leaves a grid at its left edge. */
    public interface FocusOutListener {
        void To_Left_Focus();
    }

    /**
     * Gets one hook call for each arrow key and for the center key, as mapped in onKeyDown.
     */
    KeyActions directionListener;
    private Matrix bitmapMatrix = new Matrix();
    private Scroller scroller;

    private int scrollDuration = 300;
    /**
     * -1 means no arrow key has been pressed since focus was gained, so draw paints the bitmap on
     * the selected cell instead of at the scroller position.
     */
    private int focusDirection = -1;
    /**
     * Bounds of the selected cell taken on key down; awakenScrollBars uses left and top as the
     * animation start.
     */
    private int selectedLeft, selectedTop, selectedRight, selectedBottom;
    /**
     * Offsets in screen pixels, already multiplied by scaleX/scaleY in their setters.
     */
    private int cursorXOffset = 0, cursorYOffset = 0;
    private float scaleXOffset = 1f, scaleYOffset = 1f;
    private Bitmap focusBitmap;
    private float scaleX = 1.0f, scaleY = 1.0f;

    private Context context;

    /**
     * Bitmap size before scaling; onLayout scales only while it still equals the current bitmap's
     * width.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private boolean gainFocus = false;
    /**
     * Selection saved when focus is lost and restored when focus returns.
     */
    private int lastSelectedPosition = 0;

    private boolean focusInit = false;   //获取焦点时是否跳到第一项（只生效一次）

    private boolean drawOriginal = false;  //是否直接在选中项位置绘制焦点，不做滑动动画

    public FocusGridView(Context context)
    {
        super(context);
        this.context = context;
        initScale(context);
    }

    public void setDirectionListener(KeyActions dl) {
        this.directionListener = dl;
    }

    private CursorGridView.FocusControl focusControl;

    /**
     * As on CursorGridView: right on the last column is blocked when the host forbids it, up from
     * the top row goes to the host's view id (0: none), left from the first column tells the host.
     */
    public void setFocusControl(CursorGridView.FocusControl focusControl) {
        this.focusControl = focusControl;
    }

    /**
     * Ratios of the screen to a 1920x1080 design; on a 1280x720 screen both are about 0.667.
     */
    private void initScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dx = dm.widthPixels * 1.0f / 1920 * 1.0f;
        float dy = dm.heightPixels * 1.0f / 1080 * 1.0f;
        scaleX = dx;
        scaleY = dy;
        initScroller(context);
    }

    private void initScroller(Context context) {
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        scroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 0) {
            return;
        }
        // The first child's size is taken as the size of every cell.
        View selectedView = getChildAt(0);
        if (focusBitmap == null || selectedView == null) {
            return;
        }
        // 0 right after setFocusBitmap, so the unscaled size is stored here before the bitmap is
        // replaced below.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            bitmapWidth = focusBitmap.getWidth();
            bitmapHeight = focusBitmap.getHeight();
        }
        // After one scaling the bitmap's width differs from the stored width, so later layouts
        // stop here. Example: a 200 px bitmap and 300 px cells give scale 1.5 and a 300 px bitmap,
        // and 200 != 300 ends the rescaling.
        if (bitmapWidth != focusBitmap.getWidth() ) {
            return;
        }
        float scaleX = (float) (selectedView.getWidth() * 1.0 / focusBitmap.getWidth() * 1.0);
        float scaleY = (float) (selectedView.getHeight() * 1.0 / focusBitmap.getHeight() * 1.0);
        bitmapMatrix.setScale(scaleX * scaleXOffset, scaleY * scaleYOffset);
        // The scaled copy replaces the field, so rescaling is not repeated on each layout pass.
        focusBitmap = Bitmap.createBitmap(focusBitmap, 0, 0, focusBitmap.getWidth(), focusBitmap.getHeight(), bitmapMatrix, true);
    }

    @Override
    protected void layoutChildren() {
        // An exception from the list layout pass is logged and not rethrown.
        try {
            super.layoutChildren();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        View selectedView = getSelectedView();
        // Nothing is drawn until the grid has focus (or setGainFocus(true)), a bitmap and a
        // selected view.
        if (scroller == null || selectedView == null || getAdapter() == null || !gainFocus || focusBitmap == null) {
            return;
        }
        // While the scroll runs, each frame asks for another one so the bitmap keeps moving until
        // the scroll ends.
        if (scroller.computeScrollOffset()) {
            invalidate();
        }
        if (focusDirection == -1 || drawOriginal) {//未按过方向键或要求直接绘制时，焦点画在选中项上
            canvas.drawBitmap(focusBitmap, selectedView.getLeft() + cursorXOffset, selectedView.getTop() + cursorYOffset, null);
        } else {
            canvas.drawBitmap(focusBitmap, scroller.getCurrX() + cursorXOffset, scroller.getCurrY() + cursorYOffset, null);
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

    /** Whether the grid has the focus. */
    public boolean isFocusGained() {
        return gainFocus;
    }

    /**
     * Resetting the stored size makes the next onLayout scale the new bitmap to the cell size; a
     * load failure is only logged and leaves the old bitmap.
     */
    public void setFocusBitmap(int res) {
        try {
            focusBitmap = ImageLoader2.loadBitmapFromResource(res);
            bitmapWidth = 0;
            bitmapHeight = 0;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View selectedView = this.getSelectedView();
        this.getSelectedItemPosition();
        if (selectedView == null && this != null) {
            return super.onKeyDown(keyCode, event);
        }
        // Captured before super moves the selection, so these hold the cell being left.
        selectedLeft = selectedView.getLeft();
        selectedTop = selectedView.getTop();
        selectedRight = selectedView.getRight();
        selectedBottom = selectedView.getBottom();

        if (event.getAction() == KeyEvent.ACTION_DOWN && focusControl != null) {
            int index = getSelectedItemPosition();
            // getNumColumns can be below 1 before the first layout, so at least one column is
            // used.
            int columns = Math.max(1, getNumColumns());
            // With 4 columns, index 7 is in the last column (7 % 4 == 3), and the last item of a
            // partly filled row also counts, so right is consumed there.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && focusControl.isLastColumuRightForbidden()
                    && (index % columns == columns - 1 || index == getCount() - 1)) {
                return true;
            }
            // Only in the top row (index < columns) is the host's view id set as the next focus
            // up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && index < columns && focusControl.setUpOutFocusId() != 0) {
                setNextFocusUpId(focusControl.setUpOutFocusId());
            }
            // The host is told about left in the first column, but the key still goes on to the
            // grid.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && index % columns == 0) {
                focusControl.setLeftFocusOut();
            }
        }
        // Up calls onLeftKey, down onRightAltKey, left onLeftAltKey, right onUpKey and center
        // onDownKey. Each arrow also sets focusDirection so draw starts animating.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:// 上
                    focusDirection = View.FOCUS_UP;
                    if (directionListener != null) {
                        directionListener.onLeftKey();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:// 下
                    focusDirection = View.FOCUS_DOWN;
                    if (directionListener != null) {
                        directionListener.onRightAltKey();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                    focusDirection = View.FOCUS_LEFT;
                    if (directionListener != null) {
                        directionListener.onLeftAltKey();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                    focusDirection = View.FOCUS_RIGHT;
                    if (directionListener != null) {
                        directionListener.onUpKey();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:// 确定
                    if (directionListener != null) {
                        directionListener.onDownKey();
                    }
                    return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean awakenScrollBars() {
        View itemView = this.getSelectedView();
        if (itemView == null) {
            return super.awakenScrollBars();
        }
        // Scrolls from the cell saved in onKeyDown to where the selected view is now. Example:
        // left 100 to 400 gives a dx of 300 over 300 ms.
        int start_x = selectedLeft;
        int start_y = selectedTop;
        int end_x = itemView.getLeft() - start_x;
        int end_y = itemView.getTop() - start_y;
        scroller.startScroll(start_x, start_y, end_x, end_y, scrollDuration);
        return super.awakenScrollBars();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Values are in 1920x1080 design pixels. With scaleX 0.667, a left of 30 becomes 20.
        super.setPadding((int) (left * scaleX), (int) (top * scaleY), (int) (right * scaleX), (int) (bottom * scaleY));
    }

    public void setPadding(int padding) {
        super.setPadding((int) (padding * scaleX), (int) (padding * scaleY), (int) (padding * scaleX), (int) (padding * scaleY));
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
        // The stored value is in screen pixels, so the getter does not return what was passed in
        // when the scale is not 1.
        this.cursorXOffset = (int) (cursorXOffset * scaleX);
    }

    public int getCursorYOffset() {
        return cursorYOffset;
    }

    public void setCursorYOffset(int cursorYOffset) {
        this.cursorYOffset = (int) (cursorYOffset * scaleY);
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing((int) (horizontalSpacing * scaleX));
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        super.setVerticalSpacing((int) (verticalSpacing * scaleY));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The field follows real focus, so draw stops painting the bitmap as soon as focus leaves.
        this.gainFocus = gainFocus;
        if (getChildCount() > 0) {
            if (!gainFocus) {
                // Clearing the direction makes the next gain paint the bitmap on the cell rather
                // than resume an old scroll.
                focusDirection = -1;
                lastSelectedPosition = getSelectedItemPosition();
            } else {
                if (getSelectedView() != null) {
                    this.setSelection(lastSelectedPosition);
                }
                // focusInit runs after the restore, so for this single gain it wins and the first
                // item is selected; the flag is then cleared.
                if (focusInit) {
                    focusInit = false;
                    this.setSelection(0);
                }
            }
        }
    }


    /**
     * Overrides the drawing flag until the next focus change sets it again.
     */
    public void setGainFocus(boolean gainFocus) {
        this.gainFocus = gainFocus;
    }

    /**
     * Applies on the next focus gain only, then clears itself.
     */
    public void setFocusInit(boolean focusInit) {
        this.focusInit = focusInit;
    }

    /**
     * True keeps the bitmap on the selected cell and skips the slide.
     */
    public void setDrawOriginal(boolean drawOriginal) {
        this.drawOriginal = drawOriginal;
    }
}
