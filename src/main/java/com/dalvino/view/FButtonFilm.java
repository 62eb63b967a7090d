/*
 * Draws a film-list button as layered images with an optional left icon and a label, loading
 * everything through the screen that MainActivity reports as current. The setters queue image
 * loads, and imageLoaged posts a redraw when a bitmap arrives. onDraw always paints the normal
 * background first. On top of it, it paints the focus image, or the chosen image only when the
 * button is not focused. It then draws the icon and the text to its right. A touch listener turns
 * ACTION_DOWN into setting the focus by this view's tag and confirming on the current screen.
 * postAdd lets other threads place the view through the UI thread.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.device.ScreenAdapter;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

/**
 * 电影按钮
 */
public class FButtonFilm extends View implements FocusListener,
		ImageLoadListener {

	protected boolean focuzed;
	/**
	 * Only drawn when the button is not focused; focus takes precedence.
	 */
	private boolean isChoosen;//选中状态

	@Override
	public void focusChanged(boolean focuzed) {
		this.focuzed = focuzed;
		super.invalidate();
	}

	/**
	 * 普通背景图
	 */
	protected String back;
	/**
	 * 聚焦背景图
	 */
	protected String front;

	/**
	 * 选中背景图
	 */
	protected String chooseImgStr;

	public void setBack(String url) {
		this.back = url;
		// The request goes to whichever screen is current when the setter runs, and onDraw later
		// reads the cache of the screen current at draw time.
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(url, this));
	}

	public void setFront(String url) {
		this.front = url;
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(url, this));
	}

	/**
	 * 设置选中图片
	 */
	public void setChooseImg(String url) {
		this.chooseImgStr = url;
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(this.chooseImgStr, this));
	}

	protected Rect dst = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);

		// Reset to the full view each frame because the icon step below reuses dst for the icon
		// box.
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();


		// The back image is painted unconditionally, so the focus or chosen image is layered over
		// it rather than replacing it.
		Bitmap back = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.back);
		if (back != null) {
			canvas.drawBitmap(back, null, dst, null);
		}
		if (focuzed) {
			Bitmap front = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.front);
			if (front != null) {
				canvas.drawBitmap(front, null, dst, null);
			}
		}else if(isChoosen){
			Bitmap chooseImg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(chooseImgStr);
			if(chooseImg != null){
				canvas.drawBitmap(chooseImg, null, dst, null);
			}
		}
		if (icon != null) {
			// The icon starts iconMarginLeft pixels from the left edge and is centred vertically:
			// height 60 and a scaled dh of 20 give top = 20.
			dst.left = iconMarginLeft;
			dst.top = (super.getHeight() - ScreenAdapter.scaleHeight(dh)) / 2;
			dst.right = dst.left + ScreenAdapter.scaleWidth(dw);
			dst.bottom = dst.top + ScreenAdapter.scaleHeight(dh);
			Bitmap icon = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(this.icon);
			if (icon != null) {
				canvas.drawBitmap(icon, null, dst, null);
			}
		}
		// 画标题
		if (text != null) {
			paint.setTextSize(ScreenAdapter.scaleHeight(fs));
			paint.setColor(textColor);
			// The text begins after the icon plus a gap, scaling dw + 15 as one value. The
			// baseline (height + |ascent|) / 2 - 2 centres it vertically: height 60 and ascent -20
			// give 38.
			canvas.drawText(text, iconMarginLeft
							+ ScreenAdapter.scaleWidth(dw + 15),
					(super.getHeight() + Math.abs(paint.ascent())) / 2 - 2,
					paint);
		}

	}

	public void add(RelativeLayout rl, int x, int y, int w, int h) {

		// The x, y, w, h box is converted into RelativeLayout parameters by RelativeLayoutHelper,
		// and the view is added to rl with them.
		RelativeLayout.LayoutParams rp = RelativeLayoutHelper
				.createLayoutParams(x, y, w, h);
		rl.addView(this, rp);
	}

	public void postAdd(final RelativeLayout rl, final int x, final int y,
						final int w, final int h) {
		// Runs add on the UI thread so callers on other threads can place the view.
		MainActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				add(rl, x, y, w, h);
			}

		});
	}

	@Override
	public void imageLoaged() {
		postInvalidate();
	}

	private boolean enable = true;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isFocuzed() {
		return focuzed;
	}

	protected Paint paint = new Paint();

	protected String text;
	protected int fs = 24;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// Only setText posts a redraw itself; setFs, setTextColor, setIcon margins and setChoosen
		// take effect at the next redraw.
		postInvalidate();
	}

	public void setFs(int fs) {
		this.fs = fs;
	}

	public void setType(Typeface type) {
		paint.setTypeface(type);
	}

	protected String icon;
	/**
	 * Unscaled icon size; each draw scales it, and dw also shifts the text start.
	 */
	protected int dw, dh;

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon, int dw, int dh) {
		this.icon = icon;
		this.dw = dw;
		this.dh = dh;
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(icon, this));
	}

	protected boolean showBack = true;

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	private int textColor = Color.WHITE;

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public FButtonFilm(Context context) {
		super(context);
		paint.setAntiAlias(true);
		// Touch drives the same path as key focus: the tag string is handed to
		// MainActivity.setFocus before the current screen's ok() runs.
		super.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					MainActivity.getInstance().setFocus((String) getTag());
					MainActivity.getInstance().getCurScr().ok();
				}
				// Returns true for every action, so this listener consumes all touch events on the
				// view.
				return true;
			}
		});
	}

	/**
	 * Pixel offset used both for the icon's left edge and, through the text x, for where the label
	 * starts.
	 */
	private int iconMarginLeft;

	public void setIconMarginLeft(int iconMarginLeft) {
		this.iconMarginLeft = iconMarginLeft;
	}

	public boolean isChoosen() {
		return isChoosen;
	}

	public void setChoosen(boolean isChoosen) {
		this.isChoosen = isChoosen;
	}
}
