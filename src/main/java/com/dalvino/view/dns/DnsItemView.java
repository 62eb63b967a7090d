/*
 * Draws one selectable DNS list row and turns a touch into a selection. Focus arrives through
 * onSwitchChanged, which stores the flag and invalidates. onDraw then picks the front or back
 * background bitmap, styles the name as bold white or plain grey, and draws a marker icon at the
 * right when setted is true. A touch-down on an enabled row sets the activity's focus to this
 * view's tag and calls confirm on the current screen. The text, ip1 and ip2 values are only stored
 * here and are not drawn.
 */
package com.dalvino.view.dns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import base.callback.SwitchListener;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * DNS 列表项
 */
public class DnsItemView extends View implements SwitchListener {

	/**
	 * 绘制区域
	 */
	private Rect rect = new Rect();

	/**
	 * Draw变换
	 */
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * 是否获得焦点
	 */
	private boolean focused;

	/**
	 * 后背景
	 */
	private int backResId;

	/**
	 * 前背景
	 */
	private int frontResId;

	private boolean enable = true;

	@SuppressLint("ClickableViewAccessibility")
	public DnsItemView(Context context) {
		super(context);

		paint.setAntiAlias(true);
		// The listener returns true for every event, so touches are consumed even when the row is
		// disabled or the action is not ACTION_DOWN.
		super.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN on an enabled item moves focus and confirms. The tag must be a String or the cast
				// throws.
				if (enable && event.getAction() == MotionEvent.ACTION_DOWN) {
					String focus = (String) getTag();
					CurrentActivity.getInstance().setFocus(focus);
					CurrentActivity.getInstance().getCurScr().confirm();
				}
				return true;
			}
		});
	}

	@Override
	public void onSwitchChanged(boolean focused) {
		// Invalidating here makes onDraw run again with the new focus styling.
		this.focused = focused;
		super.invalidate();
	}

	public void setBackResId(int backResId) {
		this.backResId = backResId;
	}

	public void setFrontResId(int frontResId) {
		this.frontResId = frontResId;
	}

	private Paint paint = new Paint();

	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(drawFilter);

		// The rect is reset to the whole view on each draw because the marker step below
		// overwrites it.
		rect.left = 0;
		rect.top = 0;
		rect.right = super.getWidth();
		rect.bottom = super.getHeight();

		// 背景
		if (focused) {
			Bitmap bitmap = ImageLoader2.loadBitmapFromResource(frontResId);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, rect, null);
			}
		} else {
			Bitmap bitmap = ImageLoader2.loadBitmapFromResource(backResId);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, rect, null);
			}
		}

		if (focused) {
			paint.setColor(0xFFFFFFFF);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(ScaleUtils.scaleY(40));
		} else {
			paint.setColor(0xFFACACAC);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(ScaleUtils.scaleY(36));
		}
		if (name != null) {
			// The baseline is centred by adding half the ascent height to the midpoint, minus 2.
			// For example, height 100 and ascent -40 give 50 + 20 - 2 = 68.
			canvas.drawText(name, ScaleUtils.scaleX(70), super.getHeight() / 2 + Math.abs(paint.ascent()) / 2 - 2, paint);
		}


		if (setted) {
			// The marker box starts a scaled 115 from the right edge, is 45 wide and 32 tall, and
			// is centred vertically. At scale 1, a 600 by 100 view gives left 485, right 530, top
			// 34 and bottom 66.
			rect.left = super.getWidth() - ScaleUtils.scaleX(115);
			rect.top = (super.getHeight() - ScaleUtils.scaleY(32)) / 2;
			rect.right = rect.left + ScaleUtils.scaleX(45);
			rect.bottom = rect.top + ScaleUtils.scaleY(32);

			Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.dns_g);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, rect, null);
			}
		}
	}

	/**
	 * This flag gates only the touch handler, so drawing is unchanged, and it is separate from
	 * View.setEnabled.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean isSwitchOn() {
		return focused;
	}

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	private String icon;

	public String getIcon() {
		return icon;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String ip1;

	public String getIp1() {
		return ip1;
	}

	public void setIp1(String ip1) {
		this.ip1 = ip1;
	}

	private String ip2;

	public String getIp2() {
		return ip2;
	}

	public void setIp2(String ip2) {
		this.ip2 = ip2;
	}

	private boolean setted;

	/**
	 * This setter does not invalidate, so the marker shows or hides on the next redraw.
	 */
	public void setSetted(boolean setted) {
		this.setted = setted;
	}
}
