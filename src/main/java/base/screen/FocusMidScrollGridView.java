/*
 * GridView that draws a focus-cursor bitmap over the selected item and glides it from the
 * previously selected item to the new one. onKeyDown records the selected item's bounds before the
 * grid moves, and awakenScrollBars starts a Scroller from those bounds to the new selection.
 * onDraw then paints the bitmap at the Scroller's current point and keeps redrawing until the
 * Scroller stops. onLayout scales the cursor bitmap to the first child's size, while padding,
 * spacing and cursor offsets are scaled from a 1920x1080 design to the real screen. Direction and
 * confirm keys are offered first to a KeyActions callback, which can consume them.
 */
package base.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import base.callback.ItemClickListener;
import base.callback.KeyActions;
import base.callback.KeyEventListener;
import base.utils.Logger;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FocusMidScrollGridView extends GridView {

	public FocusMidScrollGridView(Context context) {
		super(context);
		initScale(context);
	}

	public FocusMidScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScale(context);
	}

	public FocusMidScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScale(context);
	}

	public void setDirectionListener(KeyActions directionListener) {
		this.directionListener = directionListener;
	}

	private KeyActions directionListener;

	private int selectedLeft, selectedTop, selectedRight, selectedBottom;
	private Matrix scaleMatrix = new Matrix();
	private int scrollDuration = 300;// 滑动的毫秒数
	private int lastDirection = -1;// 上一个按键方向
	private int cursorXOffset = 0;// 焦点图片X轴偏移,负越左正越右
	private int cursorYOffset = 0;// 焦点图片Y轴偏移,负越上正越下
	private float scaleXOffset = 1.0f;// 焦点图横向放大倍数，大于1.0f放大，小于1.0f缩小
	private float scaleYOffset = 1.0f;// 焦点图纵向放大倍数，大于1.0f放大，小于1.0f缩小
	private float scaleX = 1.0f;// 缩放比例
	private float scaleY = 1.0f;// 缩放比例
	private int bitmapWidth = 0;// 默认焦点图片宽度
	private int bitmapHeight = 0;// 默认焦点图片高度
	private boolean gainFocus;
	private Bitmap focusBitmap;

	private void initScale(Context context) {
		// These are ratios against a 1920x1080 design; a 1280x720 screen gives 0.667 on both axes,
		// so setPadding(30) applies 20 px.
		scaleX = (context.getResources().getDisplayMetrics().widthPixels * 1.0f / 1920.0f) * 1.0f;
		scaleY = (context.getResources().getDisplayMetrics().heightPixels * 1.0f / 1080.0f) * 1.0f;
		initScroller(context);
	}

	private void initScroller(Context context) {
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		scroller = new Scroller(context);
	}

	private Scroller scroller;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() <= 0) {
			return;
		}
		View firstChild = getChildAt(0);
		if (focusBitmap == null || firstChild == null) {
			return;
		}
		// The bitmap's width is recorded once. After scaling, the width differs, so later
		// layouts return early and the bitmap is not rescaled again. setFocusBitmap clears the
		// record, so a bitmap set later is recorded and scaled anew.
		if (bitmapWidth == 0 || bitmapHeight == 0) {
			bitmapWidth = focusBitmap.getWidth();
			bitmapHeight = focusBitmap.getHeight();
		}
		if (bitmapWidth != focusBitmap.getWidth()) {
			return;
		}
		// These factors stretch the bitmap to the first child's size; a 150x100 bitmap over a
		// 300x200 child gives 2 and 2, which the offsets then multiply.
		float scaleX = (float) (1.0 * firstChild.getWidth() / focusBitmap.getWidth() * 1.0);
		float scaleY = (float) (1.0 * firstChild.getHeight() / focusBitmap.getHeight() * 1.0);

		if (scaleMatrix == null) {
			scaleMatrix = new Matrix();
		}
		scaleMatrix.setScale(scaleX * this.scaleXOffset, scaleY * this.scaleYOffset);
		focusBitmap = Bitmap.createBitmap(focusBitmap, 0, 0, focusBitmap.getWidth(), focusBitmap.getHeight(), scaleMatrix, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!needDrawCursor) {
			return;
		}
		View selectedView = getSelectedView();
		if (scroller == null || selectedView == null || getAdapter() == null || !gainFocus || focusBitmap == null) {
			return;
		}

		// While the glide is running, each frame requests another, so the cursor keeps moving.
		if (scroller.computeScrollOffset()) {
			invalidate();
		}
		if (gainFocus) {
			// If no direction key has been pressed since the last reset, or drawOriginal is set,
			// the cursor is drawn straight on the selected item. A zero-length scroll then sets
			// the Scroller's position to that item.
			if (lastDirection == -1 || drawOriginal) {
				canvas.drawBitmap(focusBitmap, selectedView.getLeft() + cursorXOffset, selectedView.getTop() + cursorYOffset, null);
				scroller.startScroll(selectedLeft, selectedTop, (selectedView.getLeft() - selectedLeft), (selectedView.getTop() - selectedTop), 0);
			} else {
				// Otherwise the cursor follows the Scroller's current point, shifted by the cursor
				// offsets.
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

	/**
	 * When the loader hands back the bitmap, it becomes the cursor and its recorded size is
	 * cleared so onLayout scales it anew; a layout is then requested.
	 */
	public void setFocusBitmap(int focusBmp) {
		ImageLoader.loadBitmap(focusBmp,(bitmap -> {
			focusBitmap =bitmap;
			bitmapWidth = 0;
			bitmapHeight = 0;
			requestLayout();
		}));
	}

	@Override
	protected void layoutChildren() {
		// Exceptions from the base layout pass are printed and swallowed, so the view does not
		// crash.
		try {
			super.layoutChildren();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	private ItemClickListener itemViewListener;
	private boolean drawOriginal;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View selectedView = getSelectedView();
		int selectedItemPosition = getSelectedItemPosition();
		// Without a selected item the key goes straight to the base class; if that throws, the
		// exception is printed and the key is reported unhandled.
		if (selectedView == null || selectedItemPosition == -1) {
			try {
				return super.onKeyDown(keyCode, event);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			return false;
		}

		// These are the bounds of the item selected before the move; awakenScrollBars and onDraw
		// use the left and top as the start of the glide.
		selectedLeft = selectedView.getLeft();
		selectedTop = selectedView.getTop();
		selectedRight = selectedView.getRight();
		selectedBottom = selectedView.getBottom();

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				// MENU calls onRightKey only when the callback is a KeyEventListener, ignores its
				// result and lets the key reach the grid.
				case KeyEvent.KEYCODE_MENU:
					lastDirection = -1;
					if (directionListener != null && directionListener instanceof KeyEventListener) {
						((KeyEventListener) directionListener).onRightKey();
					}
					break;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:// 【PLAY/PAUSE】键
				case KeyEvent.KEYCODE_MEDIA_PLAY:// 【PLAY】键
					// Confirm keys reset the direction so the cursor snaps into place; a true
					// result from onDownKey consumes the key.
					lastDirection = -1;
					if (directionListener != null && directionListener.onDownKey()) {
						return true;
					}
					break;
				// Each direction key records its direction and calls the KeyActions method named
				// in its case, stopping there if that method returns true. Otherwise it tells
				// itemViewListener the direction and the item being left before super moves the
				// selection.
				case KeyEvent.KEYCODE_DPAD_UP:
					lastDirection = FOCUS_UP;
					if (directionListener != null && directionListener.onLeftKey()) {
						return true;
					}
					if (itemViewListener != null) {
						itemViewListener.onItemSelected2(FOCUS_UP, selectedView);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					lastDirection = FOCUS_DOWN;
					if (directionListener != null && directionListener.onRightAltKey()) {
						return true;
					}
					if (itemViewListener != null) {
						itemViewListener.onItemSelected2(FOCUS_DOWN, selectedView);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					lastDirection = FOCUS_LEFT;
					if (directionListener != null && directionListener.onLeftAltKey()) {
						return true;
					}
					if (itemViewListener != null) {
						itemViewListener.onItemSelected2(FOCUS_LEFT, selectedView);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					lastDirection = FOCUS_RIGHT;
					if (directionListener != null && directionListener.onUpKey()) {
						return true;
					}
					if (itemViewListener != null) {
						itemViewListener.onItemSelected2(FOCUS_RIGHT, selectedView);
					}
					break;
				default:
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean awakenScrollBars() {
		View view = getSelectedView();
		if (view != null) {
			// Starts a 300 ms glide from the bounds recorded in onKeyDown to the selected view's
			// current position.
			scroller.startScroll(selectedLeft, selectedTop, (view.getLeft() - selectedLeft), (view.getTop() - selectedTop), scrollDuration);
		}
		return super.awakenScrollBars();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Padding is given in design pixels and converted with the screen ratios; setPadding(int)
		// does the same for all four sides.
		super.setPadding((int) (scaleX * left), (int) (scaleY * top), (int) (scaleX * right), (int) (scaleY * bottom));
	}

	public void setPadding(int padding) {
		super.setPadding((int) (scaleX * padding), (int) (scaleY * padding), (int) (scaleX * padding), (int) (scaleY * padding));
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
		// The offset is stored in screen pixels, so the getter returns the scaled value: 30 set on
		// a 1280 px wide screen reads back as 20.
		this.cursorXOffset = (int) (scaleX * cursorXOffset);
	}

	public int getCursorYOffset() {
		return cursorYOffset;
	}

	public void setCursorYOffset(int cursorYOffset) {
		this.cursorYOffset = (int) (scaleY * cursorYOffset);
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing((int) (scaleX * horizontalSpacing));
	}

	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		Logger.error("aaa", "" + (int) (scaleY * verticalSpacing));
		super.setVerticalSpacing((int) (scaleY * verticalSpacing));
	}

	@Override
	protected void onFocusChanged(boolean gained, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gained, direction, previouslyFocusedRect);
		this.gainFocus = gained;
		// Losing focus resets the direction so the cursor snaps into place when focus returns. A
		// pending init selection is applied once, when focus is gained with children present, and
		// the target position then resets to 0.
		if (getChildCount() > 0) {
			if (!gained) {
				lastDirection = -1;
			} else {
				if (focusInitPending) {// 设置标记  焦点初始为第一个 或 指定位置
					focusInitPending = false;
					setSelection(focusInitPosition);
					focusInitPosition = 0;
				}
			}
		}
	}

	public boolean isFirstColumn() {
		return getSelectedItemPosition() % getNumColumns() == 0;
	}

	public boolean isLastColumn() {
		// The last item counts as the last column even in mid-row; with 4 columns and 10 items,
		// position 9 returns true.
		return getSelectedItemPosition() % getNumColumns() == getNumColumns() - 1 || getSelectedItemPosition() == getCount() - 1;
	}

	public boolean isFirstRow() {
		return getSelectedItemPosition() < getNumColumns();
	}

	public boolean isLastRow() {
		int position = getSelectedItemPosition();
		int columns = getNumColumns();
		int counts = getCount();
		// Compares the selected row with the row count rounded up; 10 items in 4 columns make 3
		// rows, so positions 8 and 9 are in the last row.
		return (position / columns) + 1 == (counts / columns) + (counts % columns == 0 ? 0 : 1);
	}

	public boolean getGainFocus() {
		return gainFocus;
	}

	public void setGainFocus(boolean gainFocus) {
		this.gainFocus = gainFocus;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// focus init 附加属性
	// ///////////////////////////////////////////////////////////////////////////
	private boolean focusInitPending;
	private int focusInitPosition = 0;

	/**
	 * 下一次获得焦点时重置焦点 默认：第一个
	 *
	 * @param focusInitPending true 下一次焦点获取时设置焦点在第一个
	 */
	public void setFocusInit(boolean focusInitPending) {
		this.focusInitPending = focusInitPending;
	}

	public void setFocusInitWithPosition(boolean focusInitPending, int position) {
		this.focusInitPending = focusInitPending;
		this.focusInitPosition = position;
	}
	/**
	 * When this is false, onDraw draws no cursor at all.
	 */
	private boolean needDrawCursor = true;

	public void setIsNeedDrawCursor(boolean need) {
		needDrawCursor = need;
	}

	public void setOnItemViewListener(ItemClickListener itemViewListener) {
		this.itemViewListener = itemViewListener;
	}
	public void setDrawOriginal(boolean drawOriginal) {
		this.drawOriginal = drawOriginal;
	}
}
