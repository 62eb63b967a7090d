/*
 * Builds RelativeLayout parameters from sizes given for a 1920x1080 design, scaling margins and
 * sizes through ScreenScaler.
 */
package com.dalsaria.update.util;

import android.widget.RelativeLayout;

public class LayoutParamsFactory {
	public static RelativeLayout.LayoutParams create(int leftMargin,
			int topMargin, int width, int height) {
		return create(leftMargin, topMargin, width, height, false);
	}

	/**
	 * @param scaleWidthBase
	 *            水平和垂直缩放比例是否一致(为true的时候以最小比例为准)
	 */
	public static RelativeLayout.LayoutParams create(int leftMargin,
			int topMargin, int width, int height,
			boolean scaleWidthBase) {
		int left = ScreenScaler.scaleX(leftMargin);
		int top = ScreenScaler.scaleY(topMargin);

		int w;
		int h;

		// Incoming -1 and -2 are swapped: -1 becomes -2, WRAP_CONTENT, and -2 becomes -1,
		// MATCH_PARENT.
		if (width == -1) {
			w = -2;
		} else if (width == -2) {
			w = -1;
		} else {
			// With scaleWidthBase, both axes use the shorter side's ratio; on a 1280x800 screen a
			// width of 300 gives 222 instead of 200.
			w = scaleWidthBase ? ScreenScaler.scaleMin(width)
					: ScreenScaler.scaleX(width);

		}
		if (height == -1) {
			h = -2;
		} else if (height == -2) {
			h = -1;
		} else {
			h = scaleWidthBase ? ScreenScaler.scaleMin(height)
					: ScreenScaler.scaleY(height);

		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		// Only left and top margins are set; right and bottom stay 0.
		lp.setMargins(left, top, 0, 0);
		return lp;
	}
}
