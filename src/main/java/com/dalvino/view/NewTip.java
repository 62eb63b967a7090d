/*
 * Custom-drawn badge that stretches the shared image new_1.png over the whole view and writes a
 * heading on it. Below that it draws a number set through setNum, followed by a smaller unit text.
 * The constructor asks the current screen to load the image with this view as listener, and
 * imageLoaged redraws once the image arrives. Until then onDraw finds no bitmap and skips both the
 * image and the heading. Both texts come from the lang row chosen by AppConfig.errorCount.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.main.MainActivity;

public class NewTip extends View implements ImageLoadListener {

	private Paint paint = new Paint();
	private Rect dst = new Rect();

	private String num;

	/**
	 * Indexed by AppConfig.errorCount, which must therefore be 0 or 1; column 0 is the heading and
	 * column 1 the unit after the number.
	 */
	private String[][] lang = {
			{"7日上架", "个"},
			{"7日上架", "個"},
	};

	public NewTip(Context context) {
		super(context);
		MainActivity.getInstance().getCurScr()
				.addCommonImage(new ImageRequest("new_1.png", this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.WHITE);
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		Bitmap b = MainActivity.getInstance().getCurScr()
				.getImageCache().getBitmap("new_1.png");
		if (b != null) {
			canvas.drawBitmap(b, null, dst, null);
			String s = lang[AppConfig.errorCount][0];
			paint.setTextSize(ScreenAdapter.scaleMin(40));
			int w = (int) paint.measureText(s);
			// Centres the heading: with a view width of 400 and a measured text width of 160, x is
			// 120.
			int x = (super.getWidth() - w) / 2;
			int y = ScreenAdapter.scaleHeight(60);
			canvas.drawText(s, x, y, paint);
		}
		if (num != null) {
			int tsize = 0;
			int numberTop = ScreenAdapter.scaleHeight(110);
			int unitBaseline = numberTop;
			// Short numbers get a bigger font. For "7", tsize is 180 and the number's top stays at
			// scaleHeight(110). For "128", tsize drops to 100 and the top moves down by
			// scaleHeight(50); the unit baseline sits scaleHeight(140) below the start instead of
			// scaleHeight(165).
			if (num.length() <= 2) {
				unitBaseline += ScreenAdapter.scaleHeight(165);
				tsize = 180;
			} else {
				tsize = 100;
				numberTop += ScreenAdapter.scaleHeight(50);
				unitBaseline += ScreenAdapter.scaleHeight(140);
			}
			paint.setTextSize(ScreenAdapter.scaleMin(tsize));
			int w = (int) paint.measureText(num);
			int x = (super.getWidth() - w) / 2;
			// drawText takes a baseline, so adding |ascent| makes numberTop the top of the glyphs.
			int y = numberTop + (int) Math.abs(paint.ascent());
			canvas.drawText(num, x, y, paint);
			paint.setTextSize(ScreenAdapter.scaleMin(28));
			// The unit starts right after the number's measured width, x + w, and its baseline is
			// unitBaseline.
			canvas.drawText(lang[AppConfig.errorCount][1], x + w, unitBaseline, paint);
		}
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		// Stores the text and schedules a redraw; null hides both the number and the unit.
		this.num = num;
		super.postInvalidate();
	}

	@Override
	public void imageLoaged() {
		super.postInvalidate();
	}

}
