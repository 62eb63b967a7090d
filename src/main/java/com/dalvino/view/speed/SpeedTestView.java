/*
 * A full-screen speed-test page that paints a background bitmap and a corner logo at an alpha
 * driven by a Handler. That Handler runs one fade-out then fade-in cycle, and reaching zero alpha
 * marks the test as measured, which is what lets the two on-screen buttons and the confirm keys
 * act. Touch releases inside the left or right button area set which side is focused, and key
 * presses play sounds, debounced to one every 250 ms, then on key-up pass pos1 or pos2 to the
 * listener given to setDownView.
 */
package com.dalvino.view.speed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.MusicHelper;

public class SpeedTestView extends BaseCanvasView {

	public interface ClickListener {
		void onClick();
	}

	private boolean started;
	private Context context;
	private static String TAG = "SpeedView";
	private Rect drawBounds = new Rect();
	private Rect text_bound = new Rect();
	private Rect hitBounds = new Rect();
	private String text = "...";
	private String labelA="...";
	private String labelB="...";
	private String labelC="...";
	/**
	 * Stays false until the fade-out reaches zero; until then taps on the buttons are ignored and
	 * keys only play sounds.
	 */
	private boolean speedMeasured = false;

	private boolean visible = true;  

	public  int pos1=1;
	public  int pos2=2;

	private boolean pressed;
	private ClickListener downloadListener;
	private String qualityNames[][] = { { "标清视频", "高清视频", "超清视频" }, { "標清视频", "高清视频", "超清视频" } };

	private long progress = 0;

	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);// 绘图滤镜
																				// 抗锯齿
	private int alpha = 255;

	private RectF arcBounds = new RectF();

	private Paint textPaint = new Paint();
	private Paint paint = new Paint();

	// 创建一个线性渐变对象
	private LinearGradient gradient = new LinearGradient(0, 0, ScaleUtils.scaleX(800), 0, Color.YELLOW, Color.GREEN, Shader.TileMode.MIRROR);
	/**
	 * Chooses which option onKeyUp reports: false gives pos1 and true gives pos2.
	 */
	private boolean rightFocused = false;

	public void setOne(boolean focused) {
		rightFocused = focused;
	}

	private String speedName = "重新测速";

	private String labels[][] = { { "下载速度 :", "击败了全国", "%的用户", "您的网速可以收看:", "退出" },
			{ "下載速度 :", "擊敗了全國", "%的用戶", "您的網速可以收看:", "退出" } };

	public SpeedTestView(Context context) {
		super(context);
		this.context = context;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		// The handler field is initialised before the constructor body runs, so it is already set
		// when this first message is sent.
		handler.sendEmptyMessage(1);
	}

	// 先逐步淡出，淡出完成后再逐步淡入
	private Handler handler = new Handler() {

		boolean fadingOut = true;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (fadingOut) {
					// Math.max pins the last step at 0 instead of going negative, so the alpha ==
					// 0 check below is reached.
					alpha = Math.max(0, alpha - 40);
					if (alpha == 0) {
						fadingOut = false;
						speedMeasured = true;
					}
					postInvalidate();
				} else {
					alpha = Math.min(255, alpha + 40);
					if (alpha == 255) {
						return;
					}
					postInvalidate();
				}
				Logger.error(TAG, "11111111111");
				handler.sendEmptyMessageDelayed(1, 5000);

			}
		}

	};

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		canvasPaint.setTypeface(Typeface.DEFAULT);
		final int width = super.getWidth();
		final int height = super.getHeight();
		// The alpha set by the handler applies to both bitmaps drawn below through the shared
		// canvasPaint.
		canvasPaint.setAlpha(alpha);

		drawBounds.left = 0;
		drawBounds.top = 0;
		drawBounds.right = drawBounds.left + width;
		drawBounds.bottom = drawBounds.top + height;
		Bitmap bm = ImageLoader2.loadBitmapFromResource(R.drawable.new_cs_bg);
		if (bm != null) {
			canvas.drawBitmap(bm, null, drawBounds, canvasPaint);
		}

		// 左上角的图标
		drawBounds.left = ScaleUtils.scaleX(79);
		drawBounds.top = ScaleUtils.scaleY(38);
		drawBounds.right = drawBounds.left + ScaleUtils.scaleX(50);
		// The logo's height is scaled with scaleX like its width, so it keeps a square shape.
		drawBounds.bottom = drawBounds.top + ScaleUtils.scaleX(50);
		Bitmap logo = ImageLoader2.loadBitmapFromResource(R.drawable.logo_1);
		if (logo != null) {
			canvas.drawBitmap(logo, null, drawBounds, canvasPaint);
		}

		canvas.clipRect(0, 0, width, height);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public long getprogress() {
		return this.progress;
	}

	private Rect leftBounds = new Rect();
	private Rect rightBounds = new Rect();

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// 右侧按钮的触点范围
			int leftA = (super.getWidth() + ScaleUtils.scaleX(60)) / 2;
			int topA = ScaleUtils.scaleY(655+60);
			int rightA = leftA + ScaleUtils.scaleX(326);
			int bottomA = topA + ScaleUtils.scaleY(146);
			if (this.speedMeasured) {
				if (x >= leftA && x <= rightA) {
					if (y >= topA && y <= bottomA) {
						this.pressed = true;
						// Tapping the right area sets rightFocused to false, so a later confirm
						// key reports pos1.
						this.rightFocused = false;
						postInvalidate();
						markStarted();
					}
				}
			}
			// 左侧按钮的触点范围
			int leftB = (super.getWidth() - ScaleUtils.scaleX(700)) / 2;
			int topB = ScaleUtils.scaleY(655+60);
			int rightB = leftB + ScaleUtils.scaleX(326);
			int bottomB = topB + ScaleUtils.scaleY(146);
			if (this.speedMeasured) {
				if (x >= leftB && x <= rightB) {
					if (y >= topB && y <= bottomB) {
						CurrentActivity.onEvent("net_up");
						this.rightFocused = true;
						if (downloadListener != null)
							downloadListener.onClick();
					}
				}
			}

			this.invalidate();
		}
		return true;
	}

	private void markStarted() {
		if (!started) {
			started = true;
		}
	}

	long lastKeyTime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.error(TAG, "onKeyDown========================");
		// The 250 ms window only limits the sounds; the confirm handling after it runs on every
		// key press.
		if ((System.currentTimeMillis() - lastKeyTime) > 250) {
			if (this.speedMeasured) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
					break;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
					break;
				default:
					if (this.rightFocused) {
						// With the right side focused, moving right plays the direction sound and
						// any other key plays the edge sound; the left side is the mirror image.
						MusicHelper.getInstance().play(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? MusicHelper.MusicType.Fangxiang : MusicHelper.MusicType.Bianyuan);
					} else {
						MusicHelper.getInstance().play(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? MusicHelper.MusicType.Fangxiang : MusicHelper.MusicType.Bianyuan);
					}
					break;
				}
			}else{//正在测速
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
				}else{
					MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				}
			}
			lastKeyTime = System.currentTimeMillis();
		}

		if (this.speedMeasured) {
			// Confirm keys are consumed on the way down so only onKeyUp reports the selection.
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				pressed = false;
				this.postInvalidate();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.error(TAG, "onKeyUp========================");
		if (this.speedMeasured) {
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (!this.rightFocused) {
					// Needs a listener from setDownView beforehand, since optionListener is called
					// without a null check.
					optionListener.onOptionSelected(pos1);
				} else {
					optionListener.onOptionSelected(pos2);
				}
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public ClickListener getiDownloadButtonListener() {
		return downloadListener;
	}

	public void setiDownloadButtonListener(ClickListener iDownloadButtonListener) {
		this.downloadListener = iDownloadButtonListener;
	}

	public void setSpeedName(String name) {
		this.speedName = name;

	}

	public interface OptionListener {

		void onOptionSelected(int item);
	}

	private OptionListener optionListener;

	public void setDownView(OptionListener optionListener) {
		// A null argument is ignored, so the listener already set stays in place.
		if (optionListener != null)
			this.optionListener = optionListener;

	}
}
