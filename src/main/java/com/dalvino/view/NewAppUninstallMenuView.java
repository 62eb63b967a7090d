/*
 * Draws a focusable menu tile and turns touch and D-pad keys into ViewListener calls. It paints a
 * background, then either a menu icon or a large count with its unit, then an info line and a
 * title. setShowMenu and setNum change what is shown and request a redraw. Every text variant
 * comes from a two-entry array indexed by AppConfig.errorCount.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.ViewListener;

import com.coocaa.dalvino.R;
import com.dalvino.utils.CustomUtil;

public class NewAppUninstallMenuView extends View implements ViewListener {

	/**
	 * Turns on antialiasing and bitmap filtering for every draw, so scaled bitmaps and text are
	 * smoothed.
	 */
	private PaintFlagsDrawFilter	pfd		= new PaintFlagsDrawFilter(0,
													Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Each array holds two variants indexed by AppConfig.errorCount, which therefore must be 0 or
     * 1.
     */
    private String[] name = {"批量卸载", "批量卸載"};
    private String[] info = {"按菜单键批量卸载", "按菜單鍵批量卸載"};
    private String[] unit = {"个", "個"};
	private Paint					paint	= new Paint();
	private Rect					src		= new Rect();
	private Rect					dst		= new Rect();

	private boolean					isFocused	= false;

	private boolean					isShowMenu	= true;

	private String					num			= "";

	private ViewListener viewListener;

	public NewAppUninstallMenuView(Context context) {
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press reports a click. Returning false lets the view go on handling the
				// rest of the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (viewListener != null) {
						viewListener.onViewClick(NewAppUninstallMenuView.this);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(pfd);
		dst.left = 0;
		dst.top = 0;
		// The width here is set from getWidth, so it matches the view's width wherever its left
		// edge is placed.
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		paint.setColor(0xFFFFFFFF);

		// The focus flag picks which background resource is stretched from its full bitmap bounds
		// over the whole view.
		if (isFocused) {
			Bitmap bg = CustomUtil.getBitmapFromResource(getContext(),
					R.drawable.liebiao_update_focus);
			if (bg != null) {
				src.left = 0;
				src.top = 0;
				src.right = bg.getWidth();
				src.bottom = bg.getHeight();
				canvas.drawBitmap(bg, src, dst, paint);
			}
		} else {
			Bitmap bg = CustomUtil.getBitmapFromResource(getContext(),
					R.drawable.liebiao_update);
			if (bg != null) {
				src.left = 0;
				src.top = 0;
				src.right = bg.getWidth();
				src.bottom = bg.getHeight();
				canvas.drawBitmap(bg, src, dst, paint);
			}
		}

		if (isShowMenu) {
			Bitmap bg = CustomUtil.getBitmapFromResource(getContext(),
					R.drawable.liebiao_menu);
			dst.left = (super.getWidth() - ScreenAdapter.scaleWidth(80)) / 2;

			// The menu icon is centered in the top four-fifths; at height 400 and scale 1 its top
			// is (320-120)/2 = 100 and it covers 100 to 180.
			dst.top = (super.getHeight() * 4 / 5 - ScreenAdapter
					.scaleHeight(120)) / 2;
			dst.right = dst.left + ScreenAdapter.scaleWidth(80);
			dst.bottom = dst.top + ScreenAdapter.scaleHeight(80);

			if (bg != null)
				canvas.drawBitmap(bg, null, dst, null);
		}

		// setNum(null) removes the count, its unit and the info line. The title below is drawn in
		// every case.
		if (num != null) {
			paint.setTextSize(ScreenAdapter.scaleMin(180));
			int x, y, w;
			w = (int) paint.measureText(num);
			x = (super.getWidth() - w) / 2;
			// Adding the ascent's magnitude puts the glyph tops, not the baseline, about
			// scaleHeight(50) below the top.
			y = ScreenAdapter.scaleHeight(50)
					+ (int) Math.abs(paint.ascent());
			// The count and unit appear only while the menu icon is hidden. The unit starts at x +
			// w, where the count's measured width ends.
			if (!isShowMenu)
			{
				canvas.drawText(num, x, y, paint);

				paint.setTextSize(ScreenAdapter.scaleMin(28));
				y = ScreenAdapter.scaleHeight(215);
                int count = AppConfig.errorCount;
                canvas.drawText(unit[count], w + x, y, paint);
			}

			// The info line is drawn whenever num is non-null, even while the menu icon shows.
			paint.setTextSize(ScreenAdapter.scaleMin(28));
			w = (int) paint.measureText(info[AppConfig.errorCount]);
			x = (super.getWidth() - w) / 2;
			y = ScreenAdapter.scaleHeight(270);
			canvas.drawText(info[AppConfig.errorCount], x, y, paint);
		}
		paint.setTextSize(ScreenAdapter.scaleMin(40));
		int w = (int) paint.measureText(name[AppConfig.errorCount]);
		int x = (super.getWidth() - w) / 2;
		// The title baseline sits scaleHeight(70) above the bottom edge, so it follows the view's
		// height.
		int y = super.getHeight() - ScreenAdapter.scaleHeight(70);
        int count = AppConfig.errorCount;
		canvas.drawText(name[count], x, y, paint);

	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		// Only stores the flag that onDraw reads; this method requests no redraw.
		isFocused = focused;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Handles key-down only. The arrows map to View.FOCUS_* directions, center and enter both
		// click, and back calls back. Every event is then passed to super, whose result is
		// returned.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_UP, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_DOWN, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_LEFT, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (viewListener != null) {
					viewListener.onViewEvent(View.FOCUS_RIGHT, this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (viewListener != null) {
					viewListener.onViewClick(this);
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
				if (viewListener != null) {
					viewListener.onViewClick(this);
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if (viewListener != null) {
					viewListener.back(this);
				}
				break;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void onViewEvent(int event,View tile)
	{
	}

	@Override
	public void onViewClick(View tile)
	{
	}

	@Override
	public void back(View tile)
	{
	}

	public void setOnViewListener(ViewListener viewListener)
	{
		this.viewListener = viewListener;
	}
	
	public boolean isShowMenu()
	{
		return isShowMenu;
	}

	public void setShowMenu(boolean isShowMenu)
	{
		this.isShowMenu = isShowMenu;
		// postInvalidate lets these setters be called off the UI thread.
		super.postInvalidate();
	}

	public String getNum()
	{
		return num;
	}

	public void setNum(String num)
	{
		this.num = num;
		super.postInvalidate();
	}
}
