/*
 * Draws a highlight bitmap behind the selected row of a ListView, but only while the list has
 * focus and the cursor is enabled. onLayout reads the row height once from the first child and
 * scales the bitmap to the list width and row height. onDraw places the bitmap at the selected
 * row's top minus itemTOP. onKeyDown aims a Scroller at the next row for D-pad up and down, tracks
 * whether the highlight is pinned at the top or bottom edge, reports each direction to an
 * ItemClickListener, then lets ListView move the selection. The selected position is saved when
 * focus is lost and restored when it returns.
 */
package com.dalvino.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import base.device.ScreenAdapter;
import base.event.ItemClickListener;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.LogUtil;

import java.lang.reflect.Method;

/**
 * onLayout creates a new Bitmap on each pass that has children, so the allocation lint warning is
 * suppressed.
 */
@SuppressLint("DrawAllocation")
public class CommentFocusScrollListView extends ListView {
    /**
     * cordinatesY is the row top the highlight is drawn from in onDraw. listHeight is the view
     * height taken in onLayout and gives the bottom target for DPAD_DOWN.
     */
    private int cordinatesY, listHeight;
    /**
     * Set by updateFocus and cleared by onDraw after one draw placed straight at the selected row.
     */
    private boolean isSetSelection;
    private Bitmap mBitmap;
    /**
     * Read from the first child only once (guarded by hadHeight), so every row is treated as this
     * height.
     */
    private int itemHeight;
    private int itemWidth;
    private float sx, sy;
    private boolean hadHeight;

    private Method method_pageScroll;
    private Method method_arrowScrollImpl;

    private Matrix matrix;
    // 是否翻页
    private boolean isPageScroll;

    /**
     * The position saved on focus loss and restored on focus gain; setMSelection also sets it.
     */
    private int tmpSelection;
    // 是否获得焦点
    private boolean isGainFocus;

    private final byte FOCUS_MIDDLE = 0;
    private final byte FOCUS_BOTTOM = 1;
    private final byte FOCUS_TOP = 2;

    /**
     * Records whether the last key move pinned the highlight to the bottom or top edge, so the
     * same edge scroll does not restart on repeated presses.
     */
    private byte mFocusState = FOCUS_MIDDLE;

    // 动画Scroller
    private Scroller mScroller;

    private boolean isScroll;

    private ItemClickListener itemListener;

    /**
     * itemTOP is subtracted from each draw y so the taller highlight starts above the row.
     * itemWidthX is added to the list width when the bitmap is scaled.
     */
    private int itemHeightY = ScreenAdapter.scaleWidth(86), itemWidthX = 0, itemTOP = ScreenAdapter.scaleWidth(20), itemLeft = 10;
    private int top;
    /**
     * Scroller animation length in milliseconds for each key move.
     */
    private int sDuration = 200;
    // 是否显示光标
    private boolean isShowCursor = true;

    /**
     * Loads the default highlight bitmap unscaled; it is resized on the first layout that has
     * children.
     */
    public CommentFocusScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        setVerticalFadingEdgeEnabled(false);
        matrix = new Matrix();
        mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.comment_listitem_bg);
        initPrivateMethods();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        itemWidth = this.getWidth();
        listHeight = this.getHeight();
        if (this.getChildCount() > 0) {
            if (!hadHeight) {
                itemHeight = this.getChildAt(0).getHeight();
                hadHeight = true;
            }

            // Example: a list 1000 wide, itemWidthX 0 and a bitmap 500 wide give sx 2.0; times
            // 1.02 the bitmap becomes 1020 wide. A row height of 80 and a bitmap height of 40 give
            // sy 2.0; times 1.3 the bitmap becomes 104 tall.
            sx = (float) (itemWidth + itemWidthX) / mBitmap.getWidth();
            sy = (float) itemHeight / mBitmap.getHeight();

            matrix.setScale(sx * 1.02f, sy * 1.3f);
            // The factors are recomputed from the current bitmap size, so repeated layouts keep it
            // near 1.02 times the list width and 1.3 times the row height instead of compounding.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Taken before super.onDraw; a null selection or a missing focus means no highlight is
        // drawn.
        View selectedView = getSelectedView();
        super.onDraw(canvas);

        // 判断是非执行setSelection
        if (selectedView != null && isGainFocus && isShowCursor) {
            // The first draw after setSelection puts the highlight at the selected row directly
            // and moves the Scroller's final Y there.
            if (isSetSelection && null != getSelectedView() && isGainFocus) {
                canvas.drawBitmap(mBitmap, 0.0f, selectedView.getTop() - itemTOP, null);
                setScroller(selectedView.getTop());
                isSetSelection = false;
            } else {
                // computeScrollOffset advances the animation; while it runs, invalidate asks for
                // another frame.
                if (mScroller.computeScrollOffset()) {
                    invalidate();
                } else if (isScroll) {
                    isScroll = false;
                }

                // Because of this assignment, the highlight y comes from the selected view's top
                // on each frame.
                isPageScroll = true;
                // 判断是否在执行Page滚动
                if (isPageScroll) {
                    // 设置选中的View的坐标
                    if (null != getSelectedView()) {
                        cordinatesY = getSelectedView().getTop();
                        setScroller(cordinatesY);
                        isPageScroll = false;
                    }
                } else {
                    cordinatesY = mScroller.getCurrY();
                }
                if (isGainFocus &&  isShowCursor)
                    canvas.drawBitmap(mBitmap, 0.0f, cordinatesY - itemTOP, null);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // onDraw reads this flag to decide whether to draw the highlight.
        this.isGainFocus = gainFocus;
        if (this.getChildCount() > 0) {
            // 此处判定获得焦点还是失去焦点
            if (!gainFocus) {
                // Save the row so that focus coming back returns to it.
                tmpSelection = getSelectedItemPosition();
            } else {
                // 判断是否被选中
                if (null != getSelectedView()) {
                    // Restores the saved row at the current selected view's top offset.
                    setSelectionFromTop(tmpSelection, getSelectedView().getTop());
                }
            }
        }
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);

        // Flags onDraw to draw the highlight straight at the new selection.
        updateFocus();
    }

    public void setMSelection(int position) {
        setTmpSelection(position);
        setSelection(position);
        // Makes the following draws follow the selected view's top.
        isPageScroll = true;
    }

    /**
     * @Description: 刷新焦点位置
     */
    private void updateFocus() {
        // 更新后执行
        isSetSelection = true;
        invalidate();
    }

    private void setTmpSelection(int tmpSelection) {
        this.tmpSelection = tmpSelection;
    }

    /**
     * Returns the number of row views currently attached, not the adapter's item count.
     */
    public int getItemNum() {
        return this.getChildCount();
    }

    /**
     * Changes only the animation end point; the current position and duration stay as they are.
     */
    private void setScroller(int cordinatesY) {
        mScroller.setFinalY(cordinatesY);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Each new adapter starts with row 0 selected and saved as the restore target.
        setMSelection(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only ACTION_DOWN events with a selected row start an animation. super.onKeyDown is
        // always called afterwards and moves the actual selection.
        View selectedView = getSelectedView();
        if (selectedView != null) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (getLastVisiblePosition() == getAdapter().getCount() - 1
                                && getSelectedItemPosition() == getLastVisiblePosition() - 1
                                && mFocusState == FOCUS_MIDDLE) {

                            // Near the end of the data the target is one row plus a divider lower.
                            // Example: top 300, itemHeight 80, divider 2 gives a target of 382.
                            top = selectedView.getTop() + itemHeight + getDividerHeight();

                            mScroller.startScroll(0, selectedView.getTop(), 0, top - selectedView.getTop(), sDuration);
                            isScroll = true;

                            mFocusState = FOCUS_MIDDLE;
                        } else if (getSelectedItemPosition() < getLastVisiblePosition() - 1) {

                            // Starts itemTOP above the row, which matches where the highlight is
                            // drawn.
                            top = selectedView.getTop() + itemHeight + getDividerHeight() + itemTOP;

                            mScroller.startScroll(0, selectedView.getTop() - itemTOP, 0, top - selectedView.getTop(),
                                    sDuration);
                            isScroll = true;

                            mFocusState = FOCUS_MIDDLE;
                        } else if (getSelectedItemPosition() == getLastVisiblePosition() - 1
                                && mFocusState != FOCUS_BOTTOM) {

                            // Pins the highlight to the bottom edge. Example: listHeight 600,
                            // itemHeight 80, no fading edge, divider 2 gives 518.
                            if (getVerticalFadingEdgeLength() != 0)
                                top = listHeight - itemHeight - getVerticalFadingEdgeLength() - getDividerHeight();
                            else
                                top = listHeight - itemHeight - getDividerHeight();

                            mScroller.startScroll(0, selectedView.getTop(), 0, top - selectedView.getTop(), sDuration);
                            mFocusState = FOCUS_BOTTOM;
                        }

                        if (null != itemListener) {
                            itemListener.onItemEvent(View.FOCUS_DOWN, selectedView);
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Moving up into the first visible row pins the highlight at the top edge
                        // once; repeated presses leave it there.
                        if (getSelectedItemPosition() == getFirstVisiblePosition() + 1) {
                            if (mFocusState != FOCUS_TOP) {
                                top = 0 + getDividerHeight() + getVerticalFadingEdgeLength();
                                mScroller.startScroll(0, selectedView.getTop(), 0, top - selectedView.getTop() + itemTOP, sDuration);

                                mFocusState = FOCUS_TOP;
                            }
                        } else if (getSelectedItemPosition() > getFirstVisiblePosition()) {

                            // Any other upward move inside the visible rows goes one row plus a
                            // divider higher.
                            top = selectedView.getTop() - itemHeight - getDividerHeight();

                            mScroller.startScroll(0, selectedView.getTop(), 0, top - selectedView.getTop(), sDuration);

                            mFocusState = FOCUS_MIDDLE;
                        }
                        if (null != itemListener) {
                            itemListener.onItemEvent(View.FOCUS_UP, selectedView);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (null != itemListener) {
                            itemListener.onItemEvent(View.FOCUS_LEFT, selectedView);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (null != itemListener) {
                            itemListener.onItemEvent(View.FOCUS_RIGHT, selectedView);
                        }
                        break;
                }
            }

        }

        LogUtil.d(String.valueOf("listHeight " + listHeight + " itemHeight " + itemHeight + " top " + top));
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up ListView's private pageScroll and arrowScrollImpl and makes them callable. If
     * either lookup fails, the stack trace is printed and the remaining fields stay null.
     */
    private void initPrivateMethods() {
        try {
            method_pageScroll = ListView.class.getDeclaredMethod("pageScroll", new Class[]{int.class});
            method_arrowScrollImpl = ListView.class.getDeclaredMethod("arrowScrollImpl", new Class[]{int.class});

            method_pageScroll.setAccessible(true);
            method_arrowScrollImpl.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFocusBitmap(int resId) {
        // The new bitmap is not scaled until the next layout that has children.
        mBitmap = BitmapFactory.decodeResource(this.getResources(), resId);
    }

    public void setItemViewListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public boolean isShowCursor() {
        return isShowCursor;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setShowCursor(boolean isFocus) {
        this.isShowCursor = isFocus;
    }

}
