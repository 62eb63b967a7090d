package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.util.WidgetUtil;

/**
 * TextView with a 1 dp border line in borderColor: on top for lineSide 0, at the bottom for
 * lineSide 3, all round for any other value.
 */
public class BorderTextView extends TextView {

	private Paint mPaint = new Paint();
	private int borderColor;
	private int lineSide;

	public BorderTextView(Context context, int borderColor, int lineSide) {
		super(context);
		this.borderColor = borderColor;
		this.lineSide = lineSide;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(WidgetUtil.dip2px(getContext(), 1));
		mPaint.setColor(borderColor);
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		switch (lineSide) {
			case 0:
				canvas.drawLine(0, 0, w, 0, mPaint);
				break;
			case 3:
				canvas.drawLine(0, h, w, h, mPaint);
				break;
			default:
				canvas.drawRect(0, 0, w, h, mPaint);
				break;
		}
	}
}
