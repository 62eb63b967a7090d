package com.sohu.cyan.android.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class ImageUtil {

	/**
	 * A copy of bitmap painted in color where the icon is drawn: the icon's alpha stays as its
	 * shape and color (with its own alpha) fills it. A null bitmap gives null.
	 */
	public static Bitmap setBitmapColor(Bitmap bitmap, int color) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}
}
