/*
 * Reads screen size and font scale from an Activity's display metrics and converts a size laid out
 * for a 1080-pixel short side into this screen's scale. scaleSize depends on the activity cached
 * by getScreenWidth.
 */
package com.dalsaria.update.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {
	public static Activity activity;

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getScreenWidth(Activity activity) {
		// Stores the activity. getScaledDensity reads this static field, so it
		// must already be set when it runs.
		DisplayUtil.activity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		dm = DisplayUtil.activity.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static float getScaledDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = activity.getResources().getDisplayMetrics();
		return metrics.scaledDensity;
	}

	public static int scaleSize(int size) {
		// Example on a 720x1280 screen with scaledDensity 2: size 30 gives 30*720=21600,
		// integer-divided by 1080 is 20, divided by 2.0 is 10.0, cast to 10.
		return (int) (size * Math.min(getScreenWidth(activity), getScreenHeight(activity)) / Math.min(1920, 1080) / getScaledDensity());
	}
}
