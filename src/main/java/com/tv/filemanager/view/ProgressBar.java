/*
 * Custom view that draws only the outline of a pill-shaped track, without any fill or progress
 * value.
 */
package com.tv.filemanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ProgressBar extends View {

	private Paint paint;

	public ProgressBar(Context context) {
		super(context);
		
		paint = new Paint();

	}

	@Override
	public void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setARGB(255, 230, 230, 230);

		// Inset by one pixel so the 2-pixel stroke is not clipped; a radius of half the height,
		// for example 10 for a 20-pixel view, rounds the ends fully.
		RectF oval = new RectF(1, 1, this.getWidth()-2, this.getHeight()-2);

		canvas.drawRoundRect(oval, this.getHeight()/2, this.getHeight()/2, paint);
	}
}
