package com.dalvino.view.speed;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * Base of the speed screens that paint everything themselves: a plain View with the anti-aliased
 * paints its subclasses draw with.
 */
public class BaseCanvasView extends View {

	/** Paint for bitmaps and fades. */
	protected Paint canvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** Paint for texts. */
	protected Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaseCanvasView(Context context) {
		super(context);
	}
}
