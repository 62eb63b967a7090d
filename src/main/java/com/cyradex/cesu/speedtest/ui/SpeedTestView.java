package com.cyradex.cesu.speedtest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyradex.cesu.BaseActivity;
import com.cyradex.cesu.network.SpeedTester;
import com.cyradex.cesu.util.BitmapCache;
import com.cyradex.cesu.util.LayoutParamsFactory;
import com.cyradex.cesu.util.ScreenAdapter;

import java.util.Locale;

/**
 * The speed-test dial: runs a SpeedTester over the test mirrors, shows the current and the final
 * speed and the progress ring, and offers "retest" (left) and "exit" (right) once the test is done.
 * Sizes are design units of the 746 x 868 area the page gives it.
 */
public class SpeedTestView extends RelativeLayout implements SpeedTester.SpeedListener {

	/** Mirrors of the test file; the first that answers is used. */
	static final String[] TEST_URLS = {
			"http://speed1.cesu.example/cesu/speedtest.apk",
			"http://speed2.cesu.example/cesu/speedtest.apk" };

	private static final int THREAD_COUNT = 3;

	private static final String[] TEXTS = { "测速中...", "下载速度", "重新测速", "退出" };

	private SpeedTester downloader;
	private final TextView speedText;
	private final TextView titleText;
	private final TextView leftButton;
	private final TextView rightButton;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();
	private final Rect dstRect = new Rect();
	private boolean leftSelected = true;
	private boolean finished;
	private float progress;

	public SpeedTestView(Context context) {
		super(context);
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ScreenAdapter.scaleWidth(12));

		titleText = newText(context, 34, 0xffbabec5);
		titleText.setText(TEXTS[1]);
		addView(titleText, LayoutParamsFactory.createLayoutParams(0, 560, 746, 50));
		speedText = newText(context, 60, Color.WHITE);
		speedText.setText(TEXTS[0]);
		addView(speedText, LayoutParamsFactory.createLayoutParams(0, 610, 746, 90));
		leftButton = newText(context, 36, Color.WHITE);
		leftButton.setText(TEXTS[2]);
		addView(leftButton, LayoutParamsFactory.createLayoutParams(40, 730, 300, 100));
		rightButton = newText(context, 36, Color.WHITE);
		rightButton.setText(TEXTS[3]);
		addView(rightButton, LayoutParamsFactory.createLayoutParams(406, 730, 300, 100));
		showButtons();
		requestFocus();
	}

	private static TextView newText(Context context, int size, int color) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(color);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.scaleHeight(size));
		return t;
	}

	/** Starts a new test: the tester probes every mirror and downloads from the first that answers. */
	public void createDownloader() {
		stopDownload();
		finished = false;
		progress = 0;
		speedText.setText(TEXTS[0]);
		showButtons();
		SpeedTester.addListener(this);
		downloader = new SpeedTester(THREAD_COUNT, TEST_URLS);
	}

	/** Stops the running test, if any, and stops listening to it. */
	public void stopDownload() {
		SpeedTester.removeListener(this);
		if (downloader != null) {
			downloader.stopThreads();
			downloader = null;
		}
	}

	/** Selects the left (true) or the right (false) button. */
	public void setOne(boolean leftSelected) {
		this.leftSelected = leftSelected;
		showButtons();
	}

	private void showButtons() {
		leftButton.setVisibility(finished ? VISIBLE : INVISIBLE);
		rightButton.setVisibility(finished ? VISIBLE : INVISIBLE);
		leftButton.setBackgroundColor(leftSelected ? 0xff3a6fd8 : 0x40ffffff);
		rightButton.setBackgroundColor(leftSelected ? 0x40ffffff : 0xff3a6fd8);
	}

	/** Speed in bytes per millisecond as the text shown, in KB/s below 1 MB/s and in MB/s above. */
	static String formatSpeed(float bytesPerMs) {
		float kbPerSecond = bytesPerMs * 1000f / 1024f;
		if (kbPerSecond >= 1024f) {
			return String.format(Locale.US, "%.2f MB/s", kbPerSecond / 1024f);
		}
		return String.format(Locale.US, "%d KB/s", Math.round(kbPerSecond));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// the dial is centred on the pointer's axis, at (373, 417) of this view
		int left = ScreenAdapter.scaleWidth(373 - 280);
		int top = ScreenAdapter.scaleHeight(417 - 280);
		dstRect.set(left, top, left + ScreenAdapter.scaleWidth(560), top + ScreenAdapter.scaleHeight(560));
		Bitmap dial = BitmapCache.getBitmap("dial.png");
		if (dial != null) {
			canvas.drawBitmap(dial, null, dstRect, null);
		}
		ringBounds.set(dstRect);
		ringPaint.setColor(0x40ffffff);
		canvas.drawArc(ringBounds, 180, 180, false, ringPaint);
		ringPaint.setColor(0xff39d353);
		canvas.drawArc(ringBounds, 180, 180 * Math.min(progress, 100f) / 100f, false, ringPaint);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (finished && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			if (leftSelected) {
				createDownloader();
			} else {
				stopDownload();
				((BaseActivity) getContext()).exit();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopDownload();
	}

	// SpeedTester reports from its download and timer threads: views change on the UI thread.

	@Override
	public void onStart() {
		post(new Runnable() {
			@Override
			public void run() {
				speedText.setText(formatSpeed(0));
			}
		});
	}

	@Override
	public void onSpeedUpdate(final float value) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!finished) {
					speedText.setText(formatSpeed(value));
				}
			}
		});
	}

	@Override
	public void onError() {
	}

	@Override
	public void onProgressUpdate(float value) {
		progress = value;
		postInvalidate();
	}

	@Override
	public void onFinish(final float value) {
		post(new Runnable() {
			@Override
			public void run() {
				if (finished) {
					return;
				}
				finished = true;
				progress = 100;
				speedText.setText(formatSpeed(value));
				showButtons();
				invalidate();
				((BaseActivity) getContext()).onTestComplete();
			}
		});
	}
}
