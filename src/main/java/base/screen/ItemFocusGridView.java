/*
 * Draws a focus bitmap over the selected cell of a D-pad driven grid and slides it between cells.
 * onLayout scales the bitmap once to the first child's size. onKeyDown records the selected cell's
 * bounds and the press direction before the grid moves, awakenScrollBars starts a Scroller from
 * those bounds to the new cell, and onDraw paints the bitmap at the Scroller's position, redrawing
 * until it settles. An optional FocusControl decides what happens at the grid's edges. Padding,
 * spacing and cursor offsets are scaled from a 1920x1080 layout to the real screen.
 */
package base.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import base.event.DpadListener;
import base.event.ItemClickListener;
import base.event.ViewOutListener;

import com.coocaa.dalvino.R;
import com.dalvino.controllerlyer.manager.ControllerManager;

public class ItemFocusGridView extends GridView{

    /**
     * Hooks for leaving the grid at its edges: onKeyDown asks for an up target id on the top row,
     * reports left presses and single-column right presses, and asks whether a right press in the
     * last column or on the last item must be swallowed.
     */
    public interface FocusControl {
		public int setUpOutFocusId();
		public void setRightFocusOut(int position);
        public void setLeftFocusOut();
        public boolean isLastColumuRightForbidden();
    }
    
    private FocusControl focusControl;
    private int lastLeft;
    private int lastTop;
    private int lastRight;
    private int lastBottom;
    private Matrix scaleMatrix = new Matrix();
    private int scrollDuration = 300;
    /**
     * Direction of the latest arrow press as a View FOCUS_ constant, or -1 for none. Center and
     * Enter leave it unchanged, while other keys and focus loss reset it. onDraw uses it to choose
     * between the cell's own position and the animated one.
     */
    public int focusDirection = -1;
    private int cursorXOffset = 0;
    private int cursorYOffset = 0;
    private float scaleXOffset = 1f;
    private float scaleYOffset = 1f;
    private float screenScaleX = 1f;
    private float screenScaleY = 1f;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    /**
     * Kept apart from View.hasFocus(): it is set by onFocusChanged or setGainFocus, and onDraw
     * paints the cursor only while it is true.
     */
    private boolean hasFocus = false;
    private int savedPosition = 0;
    private boolean focusInit = false;
    private int savedFocusPosition = 0;
    private boolean drawCursor = true;
    private boolean singleColumn = false;
    /**
     * Starts at -1. onDraw changes it to -2 once a selected cell is drawn, so every later draw
     * also marks a click as pending.
     */
    private int clickPosition = -1;
    public boolean hasSelection;
    private boolean clickPending;
    
    
    public boolean enabled = true;
    
    /**
     * True from construction, so onKeyDown consumes every key until setInitLoading(false) is
     * called.
     */
    private boolean initLoading = true;
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    
    public void setInitLoading(boolean initLoading) {
        this.initLoading = initLoading;
    }

    /**
     * Only read for one-column grids, where it makes onKeyDown swallow left and right presses.
     */
    private boolean loading;
    
    public void setSingleColoum(boolean singleColoum){
        this.singleColumn = singleColoum;
    }
    
    public void setClickPosition(int position){
        clickPosition = position;
    }
    
    
    public int getClickPosition(){
        return clickPosition;
    }
    
    
    private DpadListener directionListener;
    
    public void setDirectionListener(DpadListener listener){
        directionListener = listener;
    }
    
    public ItemFocusGridView(Context context) {
        super(context);
        initScale(context);
    }
    
    private void initScale(Context context){
        // Ratio of the real screen to a 1920x1080 design. On a 1280x720 screen both are about
        // 0.667, so setPadding(30) becomes 20 pixels, and casts truncate any fraction.
        screenScaleX = 1f * context.getResources().getDisplayMetrics().widthPixels / 1920;
        screenScaleY = 1f * context.getResources().getDisplayMetrics().heightPixels / 1080;
        initView(context);
    }
    
    private Scroller scroller;
    
    private void initView(Context context){
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        
        scroller = new Scroller(context);
    }
    
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() >= 0) {
            View firstChild = getChildAt(0);
            if(focusBitmap != null && firstChild != null){
                // Sizes of zero mean a new bitmap has come from setFocusBitmap, and its original
                // width is recorded here.
                if(bitmapWidth == 0 || bitmapHeight == 0){
                    bitmapWidth = focusBitmap.getWidth();
                    bitmapHeight = focusBitmap.getHeight();
                }
                // Scales only while the bitmap still has its recorded width, so it is resized
                // once. For example, a 200-pixel bitmap over a 300-pixel child with scaleXOffset
                // 1.1 becomes 330 pixels wide, and later layouts leave it alone.
                if(bitmapWidth == focusBitmap.getWidth()){
                    float scaleX = (float) (1.0 * firstChild.getWidth() / focusBitmap.getWidth() * 1.0);
                    float scaleY = (float) (1.0 * firstChild.getHeight() / focusBitmap.getHeight() * 1.0);
                    scaleMatrix.setScale(scaleX*scaleXOffset, scaleY*scaleYOffset);
                    focusBitmap = Bitmap.createBitmap(focusBitmap, 0, 0,
                            focusBitmap.getWidth(), focusBitmap.getHeight(),
                            scaleMatrix, true);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After a left press the cursor stays hidden while enabled is true, until focusDirection
        // changes.
        if (enabled && focusDirection == FOCUS_LEFT)
            return;
        if (!drawCursor) {
            return;
        }
        if (clickPosition != -1) {
            clickPending = true;
        }
        View focuedView = getSelectedView();
        if (focuedView != null) {
            if (!hasSelection)
                hasSelection = true;
            clickPosition = -2;
        }
        // With nothing selected the second child gets a resource background before any click and a
        // plain colour once a click is pending; nothing is changed while there is no second child.
        View secondChild = getChildAt(1);
        if (focuedView == null && !clickPending && secondChild != null)
            secondChild.setBackgroundResource(R.drawable.liebiao_button);
        else if (focuedView == null && clickPending && secondChild != null)
            secondChild.setBackgroundColor(0xffffff);
        if (scroller != null && focuedView != null && getAdapter() != null && hasFocus) {
            // While the slide is still running, another frame is requested so the cursor keeps
            // moving.
            if (scroller.computeScrollOffset()) {
                invalidate();
            }
            // With no direction, as after focus returns, the cursor sits on the cell itself. After
            // an arrow press it follows the Scroller.
            if (focusDirection == -1 && hasFocus) {
                canvas.drawBitmap(focusBitmap, focuedView.getLeft() + cursorXOffset, focuedView.getTop() + cursorYOffset, null);
            } else if (hasFocus) {
                canvas.drawBitmap(focusBitmap, scroller.getCurrX() + cursorXOffset, scroller.getCurrY() + cursorYOffset, null);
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


    private Bitmap focusBitmap;
    public void setFocusBitmap(int resource){
        // Resetting the sizes makes the next onLayout scale this new bitmap to the cell size.
        focusBitmap = BitmapFactory.decodeResource(getResources(), resource);
        bitmapWidth = 0;
        bitmapHeight = 0;
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(initLoading)return true;
        View selectedView = getSelectedView();
        int position = getSelectedItemPosition();
        if(selectedView == null){
            return super.onKeyDown(keyCode, event);
        }
        // Bounds of the cell before the move. awakenScrollBars starts the cursor slide from
        // lastLeft and lastTop.
        lastLeft = selectedView.getLeft();
        lastTop = selectedView.getTop();
        lastRight = selectedView.getRight();
        lastBottom = selectedView.getBottom();
        
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                focusDirection = FOCUS_UP;
                if(directionListener != null)
                    directionListener.up();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                focusDirection = FOCUS_DOWN;
                if(directionListener != null)
                    directionListener.down();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if(directionListener != null)
                    directionListener.ok();
                break;
            case KeyEvent.KEYCODE_ENTER:
                if(directionListener != null)
                    directionListener.ok();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                focusDirection = FOCUS_LEFT;
                if(directionListener != null)
                    directionListener.left();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                focusDirection = FOCUS_RIGHT;
                if(directionListener != null)
                    directionListener.right();
                // Only a right press reports the selected cell to the item listener, before any
                // edge handling below.
                if(itemViewListener != null){
                    itemViewListener.onItemEvent(FOCUS_RIGHT, selectedView);
                }
                break;
            default:
                focusDirection = -1;
                break;
            }
        }
        
        // In a one-column grid that is still loading, left presses are swallowed even without a
        // FocusControl.
        if(this.getNumColumns()==1&&focusDirection==FOCUS_LEFT&&loading)return true;
        
        if(focusControl != null){
            // Covers the last column or the last item. With 4 columns, position 7 gives 7 % 4 = 3,
            // so a right press there is swallowed when the FocusControl forbids it. Center and
            // Enter do not reset focusDirection, so the key-code checks stop a stale direction
            // from turning an OK press into a move.
            if(((position%getNumColumns() == getNumColumns()-1||position == getCount()-1) && focusDirection == FOCUS_RIGHT) && focusControl.isLastColumuRightForbidden() &&
                    event.getKeyCode()!=KeyEvent.KEYCODE_ENTER&&event.getKeyCode()!=KeyEvent.KEYCODE_DPAD_CENTER&&event.getKeyCode()!=KeyEvent.KEYCODE_BACK){
                return true;
            }
            if(position%getNumColumns() == 0 && focusDirection == FOCUS_LEFT&&
                    event.getKeyCode()!=KeyEvent.KEYCODE_ENTER&&event.getKeyCode()!=KeyEvent.KEYCODE_DPAD_CENTER&&event.getKeyCode()!=KeyEvent.KEYCODE_BACK){
                // Focus leaves to the left only when ControllerManager supplies a grid focus
                // control. Otherwise the press reaches the general left case below.
                if(ControllerManager.getGridviewFocusControl() != null){
                    focusControl.setLeftFocusOut();
                    ControllerManager.getGridviewFocusControl().To_Left_Focus();
                    clearFocus();
                    return true;
                }
            }
            if(position < getNumColumns() && focusDirection == FOCUS_UP&&
                    event.getKeyCode()!=KeyEvent.KEYCODE_ENTER&&event.getKeyCode()!=KeyEvent.KEYCODE_DPAD_CENTER&&event.getKeyCode()!=KeyEvent.KEYCODE_BACK){
                // On the top row, a non-zero id from the FocusControl becomes the up target, and
                // the press still goes on to the grid.
                if(focusControl.setUpOutFocusId()!= 0){
                    setNextFocusUpId(focusControl.setUpOutFocusId());
                }
            }
            if(getNumColumns()==1&&focusDirection==FOCUS_RIGHT&&loading) return true;
            // With a FocusControl set, every left press is handed to it and consumed, so the grid
            // never moves left itself.
            if(focusDirection==FOCUS_LEFT){
                focusControl.setLeftFocusOut();
                return true;
            }
            // A one-column grid hands right presses to the FocusControl along with the current
            // position.
            if(this.getNumColumns()==1&&focusDirection==FOCUS_RIGHT){
                focusControl.setRightFocusOut(getSelectedItemPosition());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean awakenScrollBars() {
        View selectedview = getSelectedView();
        if(selectedview == null){
            return super.awakenScrollBars();
        }
       
        // Slides from the bounds recorded in onKeyDown to the new cell over scrollDuration ms. For
        // example, moving from (100, 50) to (400, 50) gives dx 300 and dy 0 over 300 ms.
        scroller.startScroll(lastLeft, lastTop, selectedview.getLeft()-lastLeft, selectedview.getTop()-lastTop, scrollDuration);
        
        return super.awakenScrollBars();
    }

    /**
     * 重写 设置padding 函数 按照屏幕分辨率进行缩放
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding((int)(left * screenScaleX),
                (int)(top * screenScaleY), (int)(right * screenScaleX),
                (int)(bottom * screenScaleY));
    }

    /**
     * 设置padding 函数 按照屏幕分辨率进行缩放
     */
    public void setPadding(int size){
        super.setPadding((int)(size * screenScaleX),
                (int)(size * screenScaleY), (int)(size * screenScaleX),
                (int)(size * screenScaleY));
    }

    public float getScaleXOffset() {
        return scaleXOffset;
    }

    /**
     * Multiplies the bitmap scale in onLayout, so it only takes effect when a freshly set bitmap
     * is next scaled.
     */
    public void setScaleXOffset(float scaleXOffset) {
        this.scaleXOffset = scaleXOffset;
    }

    public float getScaleYOffset() {
        return scaleYOffset;
    }

    /**
     * 设置焦点的高度。
     */
    public void setScaleYOffset(float scaleYOffset) {
        this.scaleYOffset = scaleYOffset;
    }
    
    public int getCursorXOffset() {
        return cursorXOffset;
    }

    public void setCursorXOffset(int cursorXOffset) {
        // Stored already scaled to the screen, so the getter returns screen pixels rather than the
        // value passed in.
        this.cursorXOffset = (int)(cursorXOffset * screenScaleX);
    }

    public int getCursorYOffset() {
        return cursorYOffset;
    }

    public void setCursorYOffset(int cursorYOffset) {
        this.cursorYOffset = (int)(cursorYOffset * screenScaleY);
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing((int)(horizontalSpacing * screenScaleX));
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        super.setVerticalSpacing((int)(verticalSpacing * screenScaleY));
    }
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction,previouslyFocusedRect);
        // Reports focus loss together with the direction of the press that caused it, before the
        // direction is reset below.
        if(!gainFocus){
            if(viewOutListener != null)
                viewOutListener.onViewOutEvent(focusDirection, this);
        }
        this.hasFocus = gainFocus;
        if(getChildCount() > 0){
            if(!gainFocus){
                focusDirection = -1;
                savedPosition = getSelectedItemPosition();
            }else{
                if(getSelectedView() != null){
                    // Restores the cell that was selected when focus was lost.
                    setSelection(savedPosition);
                }
                
                // A position from setFocusPosition is applied once after the restore, so it wins,
                // and is then cleared.
                if(focusInit){
                    focusInit = false;
                    setSelection(savedFocusPosition);
                    savedFocusPosition = 0;
                }
            }
        }
    }
    
    
    public void setFocusControl(FocusControl focusControl) {
        this.focusControl = focusControl;
    }

    public boolean isGainFocus() {
        return hasFocus;
    }
    public void setGainFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public void setFocusInit(boolean focusInit){
        this.focusInit = focusInit;
    }
    
    /**
     * Sets the one-shot position that onFocusChanged selects on the next focus gain.
     */
    public void setFocusPosition(boolean focusInit,int focusPosition){
        this.focusInit = focusInit;
        this.savedFocusPosition = focusPosition;
    }
    
    private ViewOutListener viewOutListener;
    
    public void setOnViewOutListener(ViewOutListener l){
        viewOutListener = l;
    }
    
    public void setIsNeedDrawCursor(boolean drawCursor){
        this.drawCursor = drawCursor;
    }
    
    private ItemClickListener itemViewListener;
    
    public void setOnItemViewListener(ItemClickListener l){
        itemViewListener = l;
    }

    
}
