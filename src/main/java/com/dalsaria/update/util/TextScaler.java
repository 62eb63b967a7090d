/*
 * Reads display metrics from an activity kept in a static field, and scales text sizes from a
 * 1080-pixel short side to the current screen, dividing by the scaled density.
 */
package com.dalsaria.update.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class TextScaler {
	public static Activity activity;

	public static int getScreenWidth(Activity activity) {
		// Only this method stores the activity, so it must run before the other getters.
		TextScaler.activity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		dm = TextScaler.activity.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	// 使用 getScreenWidth 中保存的 Activity，而不是参数
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = TextScaler.activity.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static float getScaledDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = TextScaler.activity.getResources().getDisplayMetrics();
		return dm.scaledDensity;
	}

	public static int scaleTextSize(int value) {
		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);

		// For example, 30 on a 720-pixel short side with density 2 gives 30*720/1080 = 20, then
		// 20/2 = 10.
		return (int) (((value
				* Math.min(width, height) / Math.min(1920,1080)) / getScaledDensity()));
	}

}
