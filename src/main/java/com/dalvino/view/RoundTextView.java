/*
 * Draws a focusable label by hand: an optional rounded-rectangle fill, text centered in the view,
 * and an optional select icon just left of the text. Touches and D-pad keys are passed to a
 * ViewListener as clicks, back presses and focus moves, while the view's own default handling
 * still runs. Only setText and setDrawableLeft request a redraw. Color, size and corner changes
 * take effect at the next draw caused by something else.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import base.callback.ViewListener;

/**
 * 圆角文字
 */
public class RoundTextView extends View {

    /**
     * Set on the canvas at each draw to smooth the rounded corners and the scaled icon.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * 绘制区域，也用于左边标志的位置
     *
     * @see #onDraw(Canvas)
     */
    private Rect textBounds = new Rect();

    /**
     * 绘制圆角背景
     *
     * @see #onDraw(Canvas)
     */
    private RectF rect;

    /**
     * One paint is shared by the background, text and icon, so each part sets its own color and
     * size before drawing.
     */
    private Paint paint = new Paint();

    private ViewListener listener;

    /**
     * 文本内容
     *
     * @see #setText(String)
     */
    private String text;

    /**
     * 文字颜色
     *
     * @see #setTextColor(int)
     */
    private int textColor = 0xffffffff;

	/**
	 * 背景颜色
	 * 
	 * @see #setBackColor(int)
	 */
	private int backColor = 0;
	
	/** 是否绘制左边*/
	private boolean drawableLeft ;

    /**
     * 文字大小
     *
     * @see #setTextSize(int)
     */
    private int textSize;
    
    /*设置圆角大小*/
    private int cornerR ;

    public RoundTextView(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onViewClick(RoundTextView.this);
                    }
                }
                // Only ACTION_DOWN notifies the listener. Returning false lets every touch
                // continue to the view's normal handling.
                return false;
            }
        });
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        paint.setColor(0xffffffff);

        textBounds.left = 0;
        textBounds.top = 0;
        textBounds.right = super.getWidth();
        textBounds.bottom = super.getHeight();

        // A back color of 0 means no fill, so a fully transparent black background cannot be
        // requested.
        if (backColor != 0) {
            if (rect == null) {
                rect = new RectF();
            }
            paint.setColor(backColor);
            rect.left = 0;
            rect.top = 0;
            rect.right = getWidth();
            rect.bottom = getHeight();
            // cornerR is scaled at draw time, so it is given in unscaled units.
            canvas.drawRoundRect(rect, ScaleUtils.scale(cornerR), ScaleUtils.scale(cornerR), paint);
        }

        // Both null and empty text skip drawing.
        if (!TextUtils.isEmpty(text)) {
            // textSize is used unscaled and is 0 until setTextSize is called. The baseline is the
            // vertical center plus half the ascent: in a 100 px view with ascent -30 it is 50 + 15
            // = 65.
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // 文字宽度
            int textWidth = (int) paint.measureText(text);
            // 居中绘制
            canvas.drawText(text, super.getWidth() / 2 - textWidth / 2, super.getHeight() / 2
                    + Math.abs((int) (paint.ascent())) / 2, paint);
        }

		if (drawableLeft) {
			Bitmap b = ImageLoader2.loadBitmapFromResource(R.drawable.select);
			// 文字宽度
			int textWidth = TextUtils.isEmpty(text) ? 0 : (int) paint.measureText(text);

			// textBounds is reused for the icon. The icon spans from 35 to 5 scaled px left of
			// where the text starts, 30 px tall and vertically centered. In a 300 px view with
			// text 100 px wide and scale 1, the text starts at 100 and the icon covers 65..95.
			textBounds.left = super.getWidth() / 2 - textWidth / 2 - ScaleUtils.scaleX(35);
			textBounds.top = super.getHeight() / 2 - ScaleUtils.scaleY(30) / 2;
			textBounds.right = super.getWidth() / 2 - textWidth / 2 - ScaleUtils.scaleX(5);
			textBounds.bottom = super.getHeight() / 2 + ScaleUtils.scaleY(30) / 2;
			canvas.drawBitmap(b, null, textBounds, paint);
		}


    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only key-down events are forwarded; key-up events and other keys pass straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null) {
                        listener.back(this);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (listener != null) {
                        listener.onViewClick(this);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_RIGHT, this);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_DOWN, this);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_LEFT, this);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (listener != null) {
                        listener.onItemFocus(View.FOCUS_UP, this);
                    }

                    break;
            }
        }

        // Super is called after notifying, so each event still goes on to default dispatch.
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 设置事件监听
     *
     * @param listener
     *            监听事件
     */
    public void setOnViewListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * 设置文字内容
     *
     * @param text
     *            文字内容
     */
    public void setText(String text) {
        this.text = text;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    /**
     * 设置字体
     *
     * @param tf
     *            字体
     */
    public void setTypeface(Typeface tf) {
        // No redraw is requested here.
        paint.setTypeface(tf);
    }

    /**
     * 设置文字颜色
     *
     * @param color
     *            颜色值
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * 设置字体大小
     *
     * @param fs
     *            字体大小
     */
    public void setTextSize(int fs) {
        this.textSize = fs;
    }

    /**
     * 设置背景颜色
     * 
     * @param color
     *            颜色值
     */
    public void setBackColor(int color) {
        this.backColor = color;
    }
    
    /**
     * 设置圆角大小
     * 
     * @param r
     *            圆角大小
     */
    public void setCornerR(int r) {
    	this.cornerR = r;
    }
	
	/** 绘制左边标志*/
	public void setDrawableLeft(boolean b) {
		drawableLeft = b;
		postInvalidate();
	}
}
