/*
 * Holds the screen size captured by init and scales design pixels from a 1920x1080 layout to it,
 * multiplying before dividing so results truncate. init must run first or every result is 0.
 */
package com.dalsaria.update.util;

import android.app.Activity;

public class ScreenScaler {
	private static float scaledDensity;
	private static int screenWidth;
	private static int screenHeight;

	public static void init(Activity activity) {
		screenWidth = TextScaler.getScreenWidth(activity);
		screenHeight = TextScaler.getScreenHeight(activity);
		scaledDensity = TextScaler.getScaledDensity();
		if (screenHeight == 672) {
			screenHeight = 720;
		} else if (screenHeight == 1008) {
			screenHeight = 1080;
		}
	}

	public static int scaleX(int width) {
		// For example, 100 on a 1280-wide screen gives 100*1280/1920 = 66.
		return width * screenWidth / 1920;
	}

	public static int scaleY(int height) {
		return height * screenHeight / 1080;
	}

	public static int scaleMin(int value) {
		return value * Math.min(screenWidth, screenHeight) / Math.min(1920, 1080);
	}

}
