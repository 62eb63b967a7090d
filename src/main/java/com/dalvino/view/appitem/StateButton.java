/*
 * A custom view that paints one of two drawables stretched over its whole area, with optional text
 * centred on top. The checked flag, set through onSwitchChanged from the SwitchListener interface,
 * decides whether the front or back drawable is painted. The owner supplies both drawable ids and
 * the text through setters, and the drawables are fetched again on each draw.
 */
package com.dalvino.view.appitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.SwitchListener;

import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class StateButton extends View implements SwitchListener {
	private Rect bounds = new Rect();
	private String data;
	private boolean checked;
	/**
	 * Enables anti-aliasing and bitmap filtering on the canvas so scaled drawables and text are
	 * smoothed.
	 */
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private boolean enabled = true;
	private String text;
	private int backDrawableId;
	private int fontDrawableId;
	private Paint paint = new Paint();

	public StateButton(Context context) {
		super(context);
	}

	@Override
	public void onSwitchChanged(boolean isEnabled) {
		this.checked = isEnabled;
		// Setting the flag alone would not repaint, so invalidate asks for a redraw with the other
		// drawable.
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);

		// The bounds are reset on every draw so the drawable follows the view's current size after
		// any layout change.
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = super.getWidth();
		bounds.bottom = super.getHeight();

		if (checked) {
			// 启用状态
			Drawable drawable = ContextCompat.getDrawable(getContext(), fontDrawableId);
			if (drawable != null) {
				drawable.setBounds(bounds);
				drawable.draw(canvas);
			}

		} else {
			// 禁用状态
			Drawable drawable = ContextCompat.getDrawable(getContext(), backDrawableId);
			if (drawable != null) {
				drawable.setBounds(bounds);
				drawable.draw(canvas);
			}
		}		

		if (text != null) {
			paint.setTextSize(ScaleUtils.scaleY(40));
			paint.setColor(Color.WHITE);

			int runeropX = (int) paint.measureText(text);
			// Centres the text horizontally using its measured width and puts the baseline at 60%
			// of the height, e.g. in a 150-pixel-high view the baseline is at 90.
			canvas.drawText(text, super.getWidth() * 0.5f - runeropX / 2, super.getHeight() * 0.6f, paint);
		}
	}

	/**
	 * Adds this view to the parent with coordinates passed through LayoutUtils.createParams, which
	 * is also used for the rows' other children.
	 */
	public void addTo(RelativeLayout parent, int x, int y, int width, int height) {
		parent.addView(this, LayoutUtils.createParams(x, y, width, height));
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	@Override
	public boolean isSwitchOn() {
		return this.checked;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getBackDrawableId() {
		return backDrawableId;
	}

	public void setBackDrawableId(int backDrawableId) {
		this.backDrawableId = backDrawableId;
	}

	public int getFontDrawableId() {
		return fontDrawableId;
	}

	public void setFontDrawableId(int fontDrawableId) {
		this.fontDrawableId = fontDrawableId;
	}
}
